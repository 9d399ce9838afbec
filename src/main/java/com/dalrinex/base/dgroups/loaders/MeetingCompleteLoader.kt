/*
 * Marks a meeting complete on the portal by sending its ID alone, and maps the reply to an
 * ErrorCode: the portal's own code when the response is successful JSON, else NO_DATA.
 */
package com.dalrinex.base.dgroups.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.core.message.PortalResponse

class MeetingCompleteLoader(meetingID: Int) : InlineLoader() {
    init {
        actions.add(Action(Endpoint.PORTAL, "/api/v2/dgroups/write/meeting/complete", true).also { action ->
            val message = PortalMessage()
            message.id = meetingID
            action.form["data"] = message.json()
        })
    }

    override fun onActionComplete(action: Action) {
        if(action.isJSON() && action.isSuccessful())
            action.error = ErrorCode.fromInt(PortalResponse.fromContent(action.content).error)
        else
            action.error = ErrorCode.NO_DATA
    }
}
