/*
 * Posts a group id to the group start request and, on success, expires GROUPS so the group list is
 * read again.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.stores.DGStore

class GroupStartRunnable(groupID: Int) :
    PortalRunnable(Request.PW_GROUP_START, PortalMessage().apply { id = groupID }.json()) {
    override fun onData(data: String): Boolean {
        DGStore.expire(DGStore.Area.GROUPS)
        return true
    }
}
