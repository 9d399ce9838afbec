/*
 * Queue item that the activity's action queue turns into a TaskNotesMenuFragment.
 */
package com.dalrinex.base.tasksv2.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.tasksv2.TaskNotesMenuFragment

/**
 * Queue entry that opens the list of the user's task notes.
 */
class QueueItemTaskNotesMenu : BaseQueueItem() {
    /**
     * Marks this action as needing a signed-in session before it runs.
     */
    override var isAuthenticated = true
    /**
     * A fresh fragment is returned on every call, so no screen state carries over between
     * openings.
     */
    override fun getAction(activity: BaseActivity): Any {
        return TaskNotesMenuFragment()
    }
}
