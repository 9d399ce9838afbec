/*
 * Sends the sermon id wrapped in a PortalMessage and hands the reply, parsed into an EntriesCall,
 * to SermonStore.updateEntries.
 */
package com.dalrinex.base.sermon.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.runnables.PortalRunnable
import com.dalrinex.base.sermon.objects.EntriesCall
import com.dalrinex.base.sermon.store.SermonStore

/** Reads one sermon's details, outline entries and this app's answers to its blanks. */
class EntriesRunnable(notesID: Int) :
    PortalRunnable(Request.SERMON_ENTRIES, PortalMessage().apply { id = notesID }.json()) {
    // Gson yields null for an empty or literal-null body. In that case onData returns false and
    // the store is not touched.
    override fun onData(data: String): Boolean {
        SermonStore.updateEntries(GsonHelper.create().fromJson(data, EntriesCall::class.java) ?: return false)
        return true
    }
}
