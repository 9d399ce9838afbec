/*
 * Routes attendance deep links to attendance screens by queuing a screen item on the activity.
 * Two-part links with the landing function open the select screen. Three-part record links first
 * load organizations asynchronously, then open the record screen on success or the select screen
 * on failure.
 */
package com.dalrinex.base.attend.deeplinks

import android.content.Context
import com.dalrinex.base.attend.queue.QueueItemAttendance
import com.dalrinex.base.attend.queue.QueueItemAttendanceRecord
import com.dalrinex.base.attend.runnables.OrganizationsRunnable
import com.dalrinex.base.attend.stores.AttendOrgStore
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable

class AttendanceDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {
    override fun doRefresh(context: Context) {

    }

    override fun doActionForTwo(activity: BaseActivity) {
        // Any two-part function other than landing is ignored, so no screen opens.
        when(function) {
            "landing" ->
                activity.processActionQueue(QueueItemAttendance())
        }
    }

    /**
     * The three-part form carries an organization ID; the organizations are loaded first to find its
     * position, which the record screen takes. Failing that, the select screen opens.
     */
    override fun doActionForThree(activity: BaseActivity) {
        when(function) {
            "record" -> OrganizationsRunnable().execute(object : LoaderListener {
                override fun onLoaderSuccess(request: LoaderRunnable) {
                    // Runs only after the load succeeds, so the linked ID is matched against
                    // freshly loaded organizations. The record screen is keyed by the ID's
                    // position in the store's sorted list, not by the ID itself.
                    activity.processActionQueue(QueueItemAttendanceRecord(AttendOrgStore.getSortedIndexForID(ID)))
                }

                override fun onLoaderFailed(request: LoaderRunnable) {
                    // A failed load still opens a screen, the select screen with its default
                    // title.
                    activity.processActionQueue(QueueItemAttendance())
                }
            })
        }
    }


}
