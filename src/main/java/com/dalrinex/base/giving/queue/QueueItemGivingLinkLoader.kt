/*
 * Turns a single giving path into a queue action. With a stored username it wraps the path in an
 * AuthenticatedLinkLoader; that loader's String result becomes a QueueItemGiving and its failure
 * becomes a QueueItemError, and either is pushed back onto the activity's queue. Without a
 * username it returns the SettingsStore URL for the path.
 */
package com.dalrinex.base.giving.queue

import android.util.Log
import com.dalrinex.base.common.loaders.AuthenticatedLinkLoader
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.QueueItemError
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.settings.stores.SettingsStore

/**
 * Load Giving in Web View, with a single URL
 */
class QueueItemGivingLinkLoader(private val path: String) : BaseQueueItem() {

    /**
     * This is evaluated once, when the item is built, so it can differ from the check in getAction
     * if the login state changes in between.
     */
    override var isAuthenticated: Boolean = AuthorizationStore.hasUsername()
    override fun getAction(activity: BaseActivity): Any? {

        if (AuthorizationStore.hasUsername()) {
            return AuthenticatedLinkLoader(path)
                    .setListeners(
                            success = { _, action ->
                                val i = QueueItemGiving(action.results as String)
                                Log.d("QIGLL" ,"queueItem created from authenticated link")
                                activity.processActionQueues(arrayListOf(i))

                            },
                            failure = { _, action ->
                                val q = QueueItemError(action.error)
                                activity.processActionQueues(arrayListOf(q))
                            })

        }
        return SettingsStore.getURL(path)
    }
}
