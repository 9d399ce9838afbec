/*
 * Sends the sermon id and note text as a serialized UserNotes.
 */
package com.dalrinex.base.sermon.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.runnables.PortalRunnable
import com.dalrinex.base.sermon.objects.UserNotes
import com.dalrinex.base.sermon.store.SermonStore

/** Saves this app's free-form note of a sermon. */
class FreeFormUpdateRunnable(notesID: Int, private val note: String) : PortalRunnable(
    Request.SERMON_FREEFORM_WRITE,
    PortalMessage.toJSON(UserNotes().apply { id = notesID; this.note = note })
) {
    // Stores the locally held note rather than the reply, so after the reply arrives the store
    // holds exactly the text that was sent.
    override fun onData(data: String): Boolean {
        SermonStore.updateFreeFormNotes(note)
        return true
    }
}
