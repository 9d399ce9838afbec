/*
 * Turns a profile deep link into navigation. doActionForTwo matches the inherited function value
 * against five fixed names and hands the matching profile queue item to the activity's
 * processActionQueue. The three-part action and the refresh hook do nothing.
 */
package com.dalrinex.base.profile.deeplinks

import android.content.Context

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.profile.queue.QueueItemProfile
import com.dalrinex.base.profile.queue.QueueItemProfileFamily
import com.dalrinex.base.profile.queue.QueueItemProfileGiving
import com.dalrinex.base.profile.queue.QueueItemProfileInformation
import com.dalrinex.base.profile.queue.QueueItemProfileInvolvement

/**
 * Specifies a deep link to the Profile Group: Loading Profile Tabs
 *
 * @param path Deep Link segmented by slashes (ie: tp://people/profile/queue/stuff)
 * @param fromLink Was opened from an external link.
 */
class ProfileDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {

    override fun doActionForTwo(activity: BaseActivity) {
        // Matching is exact and case-sensitive. Any other value, including one with different
        // capitalisation, falls through and queues nothing.
        when (function) {
            "landing" -> {
                activity.processActionQueue(QueueItemProfile())
            }
            "family" -> {
                activity.processActionQueue(QueueItemProfileFamily())
            }
            "giving" -> {
                activity.processActionQueue(QueueItemProfileGiving())
            }
            "information" -> {
                activity.processActionQueue(QueueItemProfileInformation())
            }
            "involvement" -> {
                activity.processActionQueue(QueueItemProfileInvolvement())
            }
        }
    }

    /**
     * Left empty, so a link that reaches the three-part path has no effect.
     */
    override fun doActionForThree(activity: BaseActivity) {}

    override fun doRefresh(context: Context) {}
}
