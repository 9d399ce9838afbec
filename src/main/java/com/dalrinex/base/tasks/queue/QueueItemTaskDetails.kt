/*
 * Queue entry for a screen that needs sign-in: it yields a new TaskDetailsFragment and a bundle
 * carrying the task ID.
 */
package com.dalrinex.base.tasks.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.tasks.TaskDetailsFragment

class QueueItemTaskDetails(private val taskID: Int) : BaseQueueItem() {

    /**
     * True: the screen needs a signed-in user.
     */
    override var isAuthenticated = true

    override fun getAction(activity: BaseActivity): Any {
        return TaskDetailsFragment()
    }

    override fun getBundle(): Bundle {
        val bundle = Bundle()
        // The task ID is stored under the "TaskID" key, and a fresh bundle is created on each
        // call.
        bundle.putInt("TaskID", taskID)
        return bundle
    }
}
