/*
 * Turns a locations deep link into a screen opened through the activity's action queue. In
 * doActionForTwo, "select" queues the selection screen, while "view" and "information" both queue
 * the info screen with its defaults (index -1, not selecting). Other function values,
 * doActionForThree and doRefresh do nothing.
 */
package com.dalrinex.base.locations.deeplinks

import android.content.Context
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.locations.queue.QueueItemLocationInfo
import com.dalrinex.base.locations.queue.QueueItemLocationSelect

class LocationsDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {
    override fun doRefresh(context: Context) {
    }

    override fun doActionForTwo(activity: BaseActivity) {
        when (function) {
            "select" -> activity.apply {
                processActionQueue(QueueItemLocationSelect())
            }
            "view" -> activity.apply {
                processActionQueue(QueueItemLocationInfo())
            }
            "information" -> activity.apply {
                processActionQueue(QueueItemLocationInfo())
            }
        }
    }

    override fun doActionForThree(activity: BaseActivity) {
    }
}
