/*
 * Posts an empty message and replaces the store's status bundle with the parsed reply.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.objects.StatusBundle
import com.dalrinex.base.dgroups.stores.DGStore

/** Reads the landing counters, the group types and the languages. */
class GroupStatusRunnable : PortalRunnable(Request.PR_COMMON_STATS, PortalMessage.toJSON()) {
    override fun onData(data: String): Boolean {
        // Gson gives null for a JSON null; the Elvis then returns false before the store is
        // touched.
        DGStore.updateStatusBundle(GsonHelper.create().fromJson(data, StatusBundle::class.java) ?: return false)
        return true
    }
}
