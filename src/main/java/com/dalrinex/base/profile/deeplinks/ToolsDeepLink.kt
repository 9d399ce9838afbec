package com.dalrinex.base.profile.deeplinks

import android.content.Context

import com.dalrinex.base.attend.queue.QueueItemAttendance
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.people.queue.QueueItemPeopleSearch
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.tasks.queue.QueueItemTasks
import com.dalrinex.base.tasksv2.queue.QueueItemTaskNotesMenu

/**
 * Specifies a deep link to the Tools Group: Loading Tools Tabs
 *
 * @param path Deep Link segmented by slashes (ie: tp://people/profile/queue/stuff)
 * @param fromLink Was opened from an external link.
 */
class ToolsDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {

    override fun doActionForTwo(activity: BaseActivity) {
        // Only these three tool names do anything, and any other function value is dropped without
        // notice.
        when (function) {
            "attendance" -> {
                activity.processActionQueue(QueueItemAttendance())
            }
            "peoplesearch" -> {
                activity.processActionQueue(QueueItemPeopleSearch())
            }
            "tasks" -> {
                // Tasks is opened with an empty string, so no particular task is picked from the
                // link.
                activity.processActionQueue(if (ProfileStore.settingsMobilePortal.showLegacyTasks == true) QueueItemTasks("") else QueueItemTaskNotesMenu())
            }
        }
    }

    /**
     * Three-segment tool links and refresh requests do nothing.
     */
    override fun doActionForThree(activity: BaseActivity) {}

    override fun doRefresh(context: Context) {}
}
