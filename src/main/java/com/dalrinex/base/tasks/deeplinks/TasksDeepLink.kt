package com.dalrinex.base.tasks.deeplinks

import android.content.Context

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.tasks.queue.QueueItemTaskDetails
import com.dalrinex.base.tasks.stores.TaskStore

/**
 * Tasks link: a refresh invalidates the task store; a notify link with an ID opens that task.
 */
class TasksDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {

    override fun doRefresh(context: Context) {
        //Refresh Tasks
        TaskStore.invalidate()
    }

    override fun doActionForTwo(activity: BaseActivity) {
        //Nothing needed here for a refresh..
    }

    // "/tasks/notify/<id>": reload the tasks and open that one.
    override fun doActionForThree(activity: BaseActivity) {
        TaskStore.clear()
        activity.processActionQueue(QueueItemTaskDetails(ID))
    }
}
