/*
 * Sends the group id with the person id as text in data; on success GROUPS and WAITING_LIST are
 * expired, so both lists are read again.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.stores.DGStore

/** Invites a person from the waiting list into a group. */
class GroupInviteRunnable(groupID: Int, personID: Int) : PortalRunnable(
    Request.PW_GROUP_INVITE,
    PortalMessage().apply { id = groupID; data = personID.toString() }.json()
) {
    override fun onData(data: String): Boolean {
        DGStore.expire(DGStore.Area.GROUPS)
        DGStore.expire(DGStore.Area.WAITING_LIST)
        return true
    }
}
