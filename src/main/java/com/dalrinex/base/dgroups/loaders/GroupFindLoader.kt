/*
 * Fetches one group's details from the portal by its numeric code and, when the reply carries a
 * success code, parses the data into a Group stored as the action's results.
 */
package com.dalrinex.base.dgroups.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.core.message.PortalResponse
import com.dalrinex.base.dgroups.objects.Group

class GroupFindLoader(groupCode: Int) : InlineLoader() {
    init {
        actions.add(Action(Endpoint.PORTAL, "/api/v2/dgroups/read/group/details", true).also { action ->
            val message = PortalMessage()
            message.id = groupCode
            action.form["data"] = message.json()
        })
    }

    override fun onActionComplete(action: Action) {
        if(action.isJSON() && action.isSuccessful()) {
            val response = PortalResponse.fromContent(action.content)
            action.error = ErrorCode.fromInt(response.error)
            // This second check runs after error has taken the portal's code, so results stay
            // unset when the portal reports a failure even though the first check passed.
            if(action.isSuccessful()) {
                val gson = GsonHelper.create()
                action.results = gson.fromJson(response.data, Group::class.java)
            }
        }
        else
            action.error = ErrorCode.NO_DATA
    }
}
