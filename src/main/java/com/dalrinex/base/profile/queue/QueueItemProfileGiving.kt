/*
 * Queue entry that needs authentication; getAction ignores the activity and returns a new
 * ProfileGivingFragment on every call.
 */
package com.dalrinex.base.profile.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.profile.ProfileGivingFragment

class QueueItemProfileGiving : BaseQueueItem() {

    override var isAuthenticated: Boolean = true

    override fun getAction(activity: BaseActivity): Any = ProfileGivingFragment()
}
