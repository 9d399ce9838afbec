package com.dalrinex.base.tasks.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.tasks.TaskDetailsFragment

/**
 * Queue entry that opens the details screen for one task, passing its ID under the "TaskID" key.
 */
class QueueItemTaskDetails(private val taskID: Int) : BaseQueueItem() {

    /**
     * Starts as true, so the entry counts as authenticated until setAuthenticated says otherwise.
     */
    private var isAuthenticated = true

    override fun getAction(activity: BaseActivity): Any {
        return TaskDetailsFragment()
    }

    override fun getBundle(): Bundle {
        val bundle = Bundle()
        // The "TaskID" key has to match the key the target fragment reads.
        bundle.putInt("TaskID", taskID)
        return bundle
    }

    override fun isAuthenticated(): Boolean {
        return this.isAuthenticated
    }

    override fun setAuthenticated(isAuthenticated: Boolean) {
        this.isAuthenticated = isAuthenticated
    }
}
