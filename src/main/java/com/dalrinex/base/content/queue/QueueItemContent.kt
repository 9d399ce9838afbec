/*
 * Queues a content request by running ContentLoader for the hash. On success it queues the result
 * as a custom URL item. On failure it queues an error item carrying the action's error code.
 */
package com.dalrinex.base.content.queue

import com.dalrinex.base.content.loaders.ContentLoader
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.QueueItemError
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.custom.queue.QueueItemCustomURL

class QueueItemContent(private val contentHash: String = "") : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any? {
        val loader = ContentLoader(contentHash, activity)
        return loader.setListeners(null, { _, action ->
            if (action.results != null) {
                // The cast expects results to be a String. ContentLoader sets it to an empty
                // string on success, so this custom URL item receives "".
                val url: String = action.results as String
                val nextAction: QueueItemCustomURL = QueueItemCustomURL("", url, false)
                activity.processActionQueues(arrayListOf<BaseQueueItem>(nextAction))
            }
        }, { _, action ->
            val nextAction: QueueItemError = QueueItemError(action.error)
            activity.processActionQueues(arrayListOf<BaseQueueItem>(nextAction))
        })
    }
}
