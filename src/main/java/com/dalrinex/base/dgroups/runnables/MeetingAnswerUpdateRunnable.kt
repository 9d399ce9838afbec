/*
 * Posts an answer's ids with the new text and, on success, writes the returned id and the text
 * back into the same MeetingAnswer object.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.objects.MeetingAnswer

/** Saves the text of an answer (a new one when its id is 0); the reply's data is the answer's id. */
class MeetingAnswerUpdateRunnable(private val answer: MeetingAnswer, private val text: String) : PortalRunnable(
    Request.PW_MEETING_ANSWER,
    PortalMessage.toJSON(mapOf("id" to answer.id, "meetingID" to answer.meetingID, "entryID" to answer.entryID, "text" to text))
) {
    override fun onData(data: String): Boolean {
        // A reply of "42" sets id 42; a reply that is not an integer returns false before text is
        // set.
        answer.id = data.toIntOrNull() ?: return false
        answer.text = text
        return true
    }
}
