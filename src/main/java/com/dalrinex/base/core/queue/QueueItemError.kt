/*
 * A queue step whose action is the ErrorCode itself rather than an intent, which leaves it to
 * BaseActivity to decide how to present it.
 */
package com.dalrinex.base.core.queue

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

// Shows the error's message in a snackbar.
class QueueItemError(private val error: ErrorCode) : BaseQueueItem() {
    override fun getAction(activity: BaseActivity): Any = error
}
