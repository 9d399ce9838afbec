/*
 * Queue entry for a screen that needs sign-in: it returns a new TaskListFragment and a bundle
 * holding the screen title.
 */
package com.dalrinex.base.tasks.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.tasks.TaskListFragment

class QueueItemTasks(private val title: String) : BaseQueueItem() {

    /**
     * True: the screen needs a signed-in user.
     */
    override var isAuthenticated = true

    override fun getAction(activity: BaseActivity): Any {
        return TaskListFragment()
    }

    override fun getBundle(): Bundle {
        val bundle = Bundle()
        // The title is stored under the "Title" key, and a new bundle is built on every call.
        bundle.putString("Title", title)
        return bundle
    }
}
