/*
 * Posts an answer id and reports success without reading the reply's data; neither the store nor
 * any entry is changed here.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage

/** Deletes a saved answer; the caller drops it from the entry at [index] on success. */
class MeetingAnswerDeleteRunnable(answerID: Int) :
    PortalRunnable(Request.PD_MEETING_ANSWER, PortalMessage().apply { id = answerID }.json()) {
    override fun onData(data: String) = true
}
