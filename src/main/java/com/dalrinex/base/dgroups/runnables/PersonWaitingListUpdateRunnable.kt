/*
 * Posts both values as one JSON object and, on success, copies them onto the cached active person
 * instead of expiring PERSON.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.stores.DGStore

/** Puts the signed-in person on (1) or off (0) the waiting list of a group type. */
class PersonWaitingListUpdateRunnable(private val onWaitingList: Int, private val waitingListID: Int) : PortalRunnable(
    Request.PW_PERSON_WAITING_LIST,
    PortalMessage.toJSON(mapOf("onWaitingList" to onWaitingList, "waitingListID" to waitingListID))
) {
    override fun onData(data: String): Boolean {
        // Both fields are written together, so the flag and its group type id on the cached person
        // always come from the same write.
        DGStore.getActivePerson().onWaitingList = onWaitingList
        DGStore.getActivePerson().waitingListID = waitingListID
        return true
    }
}
