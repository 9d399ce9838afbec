/*
 * Sends the sermon id and stores the reply data unparsed as the note text. Any reply that reaches
 * onData counts as success.
 */
package com.dalrinex.base.sermon.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.runnables.PortalRunnable
import com.dalrinex.base.sermon.store.SermonStore

/** Reads this app's free-form note of a sermon; the reply's data is the text. */
class FreeFormRunnable(notesID: Int) :
    PortalRunnable(Request.SERMON_FREEFORM, PortalMessage().apply { id = notesID }.json()) {
    override fun onData(data: String): Boolean {
        SermonStore.updateFreeFormNotes(data)
        return true
    }
}
