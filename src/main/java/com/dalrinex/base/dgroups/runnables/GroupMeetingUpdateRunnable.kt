/*
 * Posts the meeting id, date and location as one JSON object; on success only GROUPS is expired,
 * because meetings arrive inside the group list.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.stores.DGStore

/** Moves a meeting: dateTime is "yyyy-MM-dd HH:mm:ss". */
class GroupMeetingUpdateRunnable(meetingID: Int, dateTime: String, location: String) : PortalRunnable(
    Request.PW_MEETING_DETAILS,
    PortalMessage.toJSON(mapOf("meetingID" to meetingID, "date" to dateTime, "location" to location))
) {
    override fun onData(data: String): Boolean {
        DGStore.expire(DGStore.Area.GROUPS)
        return true
    }
}
