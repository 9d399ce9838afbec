package com.dalrinex.base.tasks.deeplinks

import android.content.Context

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.tasks.stores.TaskStore

/**
 * Tasks link whose only effect is invalidating the task store; the activity actions do nothing.
 */
class TasksDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {

    override fun doRefresh(context: Context) {
        //Refresh Tasks
        TaskStore.invalidate()
    }

    override fun doActionForTwo(activity: BaseActivity) {
        //Nothing needed here for a refresh..
    }

    override fun doActionForThree(activity: BaseActivity) {
        //Nothing needed here for a refresh..
    }
}
