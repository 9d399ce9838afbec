/*
 * Queue entry that opens the task details fragment for one task and passes the task id to it
 * through an arguments bundle.
 */
package com.dalrinex.base.tasksv2.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.tasksv2.TaskNotesTaskDetailsFragment

class QueueItemTaskDetails(private val taskID: Int)  : BaseQueueItem() {
    override var isAuthenticated = true
    override fun getAction(activity: BaseActivity): Any {
        return TaskNotesTaskDetailsFragment()
    }

    /**
     * Builds a new bundle on each call; readers must use the exact key "TaskID", not "PersonID".
     */
    override fun getBundle(): Bundle? {
        val bundle = Bundle()
        bundle.putInt("TaskID", taskID)
        return bundle
    }

}
