/*
 * Posts a group id and parses the waiting people on the thread that calls onData, then hands the
 * list to the main thread for the store swap.
 */
package com.dalrinex.base.dgroups.runnables

import android.os.Handler
import android.os.Looper
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.objects.Person
import com.dalrinex.base.dgroups.stores.DGStore

/** Reads the people waiting for a group of this group's type. */
class WaitingListRunnable(groupID: Int) :
    PortalRunnable(Request.PR_PERSON_WAITING, PortalMessage().apply { id = groupID }.json()) {
    override fun onData(data: String): Boolean {
        val list = list(data, Person::class.java)
        // The list on screen reads the store, so the store is replaced on the main thread, just
        // before the listener redraws the list.
        Handler(Looper.getMainLooper()).post { DGStore.updateWaitingList(list) }
        return true
    }
}
