/*
 * Sends a request to join a group, pairing the numeric group ID with a group code string, and
 * records only the portal's error code as the outcome; no result data is parsed.
 */
package com.dalrinex.base.dgroups.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.core.message.PortalResponse

class GroupJoinLoader(groupID:Int, groupCode: String) : InlineLoader() {
    init {
        actions.add(Action(Endpoint.PORTAL, "/api/v2/dgroups/write/group/join", true).also { action ->
            val message = PortalMessage()
            message.id = groupID
            message.data = groupCode
            action.form["data"] = message.json()
        })
    }

    override fun onActionComplete(action: Action) {
        // Both conditions must hold, otherwise the portal body is never read and NO_DATA is set.
        if(action.isJSON() && action.isSuccessful())
            action.error = ErrorCode.fromInt(PortalResponse.fromContent(action.content).error)
        else
            action.error = ErrorCode.NO_DATA
    }
}
