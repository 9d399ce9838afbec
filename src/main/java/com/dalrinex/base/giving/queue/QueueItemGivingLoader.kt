/*
 * Turns an organization ID into a giving path and resolves it the same way as the other giving
 * loaders. With a stored username it returns an AuthenticatedLinkLoader that queues
 * QueueItemGiving or QueueItemError; otherwise it returns the SettingsStore URL.
 */
package com.dalrinex.base.giving.queue

import com.dalrinex.base.common.loaders.AuthenticatedLinkLoader
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.QueueItemError
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.settings.stores.SettingsStore
import java.util.Locale

class QueueItemGivingLoader(private val orgID: Int, private val onePage: Boolean) : BaseQueueItem() {
    override var isWeakAuthenticated: Boolean = true
    override fun getAction(activity: BaseActivity): Any? {
        // onePage picks the route: orgID 42 gives "/OnePageGiving/42" when true and
        // "/OnlineReg/42" when false.
        val p = if (onePage) {
            val f = "/%s/%d"
            // Locale.US keeps the %d digits in ASCII form whatever the device locale is.
            String.format(Locale.US, f, "OnePageGiving", orgID)
        } else {
            val f = "/%s/%d"
            String.format(Locale.US, f, "OnlineReg", orgID)
        }
        if (AuthorizationStore.hasUsername()) {
            return AuthenticatedLinkLoader(p)
                    .setListeners(
                            success = { _, action ->
                                val s = action.results as String
                                val i = QueueItemGiving(s)
                                activity.processActionQueues(arrayListOf(i))

                            },
                            failure = { _, action ->
                                val q = QueueItemError(action.error)
                                activity.processActionQueues(arrayListOf(q))
                            })

        }
        // This is reached only when no username is stored.
        return SettingsStore.getURL(p)
    }
}
