/*
 * Sends the series id, turns the reply into Notes items with the inherited list helper, and passes
 * them to SermonStore.updateNotes. onData always reports success.
 */
package com.dalrinex.base.sermon.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.runnables.PortalRunnable
import com.dalrinex.base.sermon.objects.Notes
import com.dalrinex.base.sermon.store.SermonStore

/** Reads the sermons of one series. */
class NotesRunnable(notesGroupID: Int) :
    PortalRunnable(Request.SERMON_NOTES, PortalMessage().apply { id = notesGroupID }.json()) {
    override fun onData(data: String): Boolean {
        SermonStore.updateNotes(list(data, Notes::class.java))
        return true
    }
}
