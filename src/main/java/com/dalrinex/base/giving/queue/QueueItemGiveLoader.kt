/*
 * Builds the path "/give/" plus the org path and turns it into a queue action. With a stored
 * username it returns an AuthenticatedLinkLoader; on success that loader queues a QueueItemGiving
 * built from its String result, and on failure it queues a QueueItemError. Without a username it
 * returns the SettingsStore URL for the path directly.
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
 * Load the Give link
 *
 * @property    orgPath The path appended to "/give/" to build the giving link
 */
class QueueItemGiveLoader(private val orgPath: String) : BaseQueueItem() {

    override var isWeakAuthenticated: Boolean = true
    override fun getAction(activity: BaseActivity): Any? {
        // For orgPath "abc" this gives "/give/abc", and an empty orgPath leaves "/give/".
        val p = "/give/${orgPath}"

        Log.d("path", "p=$p")

        // The loader's outcome reaches the activity only through these listeners, each of which
        // pushes a new queue item.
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
                            }

                    )
        }
        return SettingsStore.getURL(p)
    }
}
