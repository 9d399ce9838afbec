/*
 * Posts the meeting, entry and highlight ids; the colour is not sent but kept on the runnable for
 * the caller to read, and the reply's data is ignored.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage

/** Paints an entry of a meeting with a highlight; the caller paints [highlightEntryColor] on success. */
class MeetingHighlightUpdateRunnable(meetingID: Int, entryID: Int, highlightID: Int, val highlightEntryColor: Int) :
    PortalRunnable(
        Request.PW_MEETING_HIGHLIGHT,
        PortalMessage.toJSON(mapOf("meetingID" to meetingID, "entryID" to entryID, "highlightID" to highlightID))
    ) {
    override fun onData(data: String) = true
}
