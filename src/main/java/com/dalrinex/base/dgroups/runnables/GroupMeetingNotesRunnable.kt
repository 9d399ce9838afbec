/*
 * Posts a meeting id and caches the returned text under that id, after which hasNotes is true for
 * that meeting whatever the text.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.stores.DGStore

/** Reads the notes of a meeting; the reply's data is the text. */
class GroupMeetingNotesRunnable(private val meetingID: Int) :
    PortalRunnable(Request.PR_MEETING_NOTES, PortalMessage().apply { id = meetingID }.json()) {
    override fun onData(data: String): Boolean {
        DGStore.updateNotes(meetingID, data)
        return true
    }
}
