/*
 * Sends the group id with the choice, and on success expires GROUPS and PERSON so both are read
 * again the next time a screen checks them.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.stores.DGStore

/** Accepts (data "1") or declines (data "0") the invitation to a group. */
class GroupAcceptRunnable(groupID: Int, accept: Boolean) : PortalRunnable(
    Request.PW_GROUP_ACCEPT,
    PortalMessage().apply { id = groupID; data = if (accept) "1" else "0" }.json()
) {
    override fun onData(data: String): Boolean {
        DGStore.expire(DGStore.Area.GROUPS)
        DGStore.expire(DGStore.Area.PERSON)
        return true
    }
}
