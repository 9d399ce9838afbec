/*
 * Queue entry that needs authentication; getAction ignores the activity and returns a new
 * ProfileFamilyFragment on every call.
 */
package com.dalrinex.base.profile.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.profile.ProfileFamilyFragment

class QueueItemProfileFamily : BaseQueueItem() {

    override var isAuthenticated: Boolean = true

    override fun getAction(activity: BaseActivity): Any = ProfileFamilyFragment()
}
