/*
 * Posts a meeting id to the portal's attendance endpoint and, when the reply carries no error,
 * replaces the store's attendance list with the members it holds, stamping MEETING_ATTENDANCE as
 * filled. The absent marks on those members later become DGStore's absentee ids.
 */
package com.dalrinex.base.dgroups.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.core.message.PortalResponse
import com.dalrinex.base.dgroups.objects.GroupMember
import com.dalrinex.base.dgroups.runnables.PortalRunnable
import com.dalrinex.base.dgroups.stores.DGStore

/**
 * Reads the members of a meeting with their absent marks into the store's attendance list.
 */
class AttendanceLoader(meetingID: Int) : InlineLoader() {
    init {
        actions.add(Action(Endpoint.PORTAL, "/api/v2/dgroups/read/meeting/attendance", true).also { action ->
            action.form["data"] = PortalMessage().apply { id = meetingID }.json()
        })
    }

    override fun onActionComplete(action: Action) {
        if (action.isJSON() && action.isSuccessful()) {
            val response = PortalResponse.fromContent(action.content)
            action.error = ErrorCode.fromInt(response.error)
            // Checked again after the reply's own error code has been set on the action, so a
            // reply that arrived fine but reports an error leaves the stored attendance as it was.
            if (action.isSuccessful())
                DGStore.updateAttendance(PortalRunnable.list(response.data, GroupMember::class.java))
        } else
            action.error = ErrorCode.NO_DATA
    }
}
