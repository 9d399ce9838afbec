/*
 * Queues one portal write that records attendance for a meeting, sending the meeting ID plus the
 * absentee IDs, and turns the reply into an error code.
 */
package com.dalrinex.base.dgroups.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.core.message.PortalResponse

class AttendanceSaveLoader(meetingID: Int, absentees: ArrayList<Int>) : InlineLoader() {
    init {
        actions.add(Action(Endpoint.PORTAL, "/api/v2/dgroups/write/meeting/attendance", true).also { action ->
            val message = PortalMessage()
            message.id = meetingID
            // The absentee list is Gson-serialized to a JSON array string, so it travels as text
            // inside the message, for example [4,9].
            message.data = GsonHelper.create().toJson(absentees)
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
