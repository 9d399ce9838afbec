/*
 * Maps registration deep links onto the action queue. In doActionForTwo, "landing" queues the
 * registrations list. In doActionForThree, "register" queues the details screen for ID. Any other
 * function is ignored, and doRefresh does nothing.
 */
package com.dalrinex.base.registrations.deeplinks

import android.content.Context
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.registrations.queue.QueueItemRegistrationDetails
import com.dalrinex.base.registrations.queue.QueueItemRegistrations

class RegistrationsDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {

    override fun doActionForTwo(activity: BaseActivity) {
        when (function) {
            "landing" -> {
                activity.processActionQueue(QueueItemRegistrations())
            }
        }
    }

    override fun doActionForThree(activity: BaseActivity) {
        when (function) {
            "register" -> {
                activity.processActionQueue(QueueItemRegistrationDetails(ID))
            }
        }
    }

    override fun doRefresh(context: Context) {}
}
