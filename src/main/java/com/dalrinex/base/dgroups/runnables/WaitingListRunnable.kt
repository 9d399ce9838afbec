package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.objects.Person
import com.dalrinex.base.dgroups.stores.DGStore

/** Reads the people waiting for a group of this group's type. */
class WaitingListRunnable(groupID: Int) :
    PortalRunnable(Request.PR_PERSON_WAITING, PortalMessage().apply { id = groupID }.json()) {
    override fun onData(data: String): Boolean {
        DGStore.updateWaitingList(list(data, Person::class.java))
        return true
    }
}
