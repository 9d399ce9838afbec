/*
 * Sends an empty PortalMessage, turns the reply into NotesGroup items with the inherited list
 * helper, and passes them to SermonStore.updateNotesGroup.
 */
package com.dalrinex.base.sermon.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.runnables.PortalRunnable
import com.dalrinex.base.sermon.objects.NotesGroup
import com.dalrinex.base.sermon.store.SermonStore

/** Reads the sermon-note series. */
class NotesGroupRunnable : PortalRunnable(Request.SERMON_NOTES_GROUPS, PortalMessage.toJSON()) {
    override fun onData(data: String): Boolean {
        SermonStore.updateNotesGroup(list(data, NotesGroup::class.java))
        return true
    }
}
