/*
 * Posts a meeting's notes and, once the server accepts them, caches the text that was sent rather
 * than the reply's data.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.stores.DGStore

class GroupMeetingNotesSaveRunnable(private val meetingID: Int, private val notes: String) :
    PortalRunnable(Request.PW_MEETING_NOTES, PortalMessage().apply { id = meetingID; data = notes }.json()) {
    override fun onData(data: String): Boolean {
        DGStore.updateNotes(meetingID, notes)
        return true
    }
}
