package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.stores.DGStore

/**
 * Posts only the meeting ID; no attendance data is sent with it.
 */
class GroupMeetingCompleteRunnable(meetingID: Int) :
    PortalRunnable(Request.PW_MEETING_COMPLETE, PortalMessage().apply { id = meetingID }.json()) {
    override fun onData(data: String): Boolean {
        DGStore.expire(DGStore.Area.GROUPS)
        return true
    }
}
