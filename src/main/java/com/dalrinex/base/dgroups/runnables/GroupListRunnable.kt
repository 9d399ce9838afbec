/*
 * Posts an empty message and replaces the store's group list with the reply, which also stamps the
 * GROUPS area as freshly filled.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.objects.Group
import com.dalrinex.base.dgroups.stores.DGStore

/** Reads the signed-in person's groups with their members, meetings and highlights. */
class GroupListRunnable : PortalRunnable(Request.PR_GROUP_LIST, PortalMessage.toJSON()) {
    override fun onData(data: String): Boolean {
        DGStore.updateGroups(list(data, Group::class.java))
        return true
    }
}
