/*
 * Queue entry for a titled link that runs in two passes when authenticated. getAction then returns
 * an AuthenticatedLinkLoader. On success it queues a new entry whose url is the loader's result
 * string and whose flag is false, so that second pass returns the plain url. On failure it queues
 * a QueueItemError instead. Entries that are not authenticated hand back the url string directly.
 */
package com.dalrinex.base.custom.queue

import com.dalrinex.base.common.loaders.AuthenticatedLinkLoader
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.QueueItemError
import com.dalrinex.base.core.queue.base.BaseQueueItem

class QueueItemCustomURL(private val title: String, private val url: String, private val authenticated: Boolean) : BaseQueueItem() {

    override var isAuthenticated: Boolean = authenticated

    override fun getAction(activity: BaseActivity): Any {
        return if (authenticated) {
            AuthenticatedLinkLoader(url).setListeners(null, { _, action ->
                val newQueue = QueueItemCustomURL(title, action.results as String, false)
                activity.processActionQueues(arrayListOf<BaseQueueItem>(newQueue))
            }, { _, action ->
                val newQueue = QueueItemError(action.error)
                activity.processActionQueues(arrayListOf<BaseQueueItem>(newQueue))
            })
        } else {
            url
        }
    }

}
