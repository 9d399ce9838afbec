/*
 * Has the same action as QueueItemProfile, a new ProfileFragment, but sets addFragment to true,
 * which is the only difference between the two queue items.
 */
package com.dalrinex.base.profile.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.profile.ProfileFragment

/**
 * Profile View, added as a fragment.
 */
class QueueItemProfileFreeApp : BaseQueueItem() {

    override var addFragment: Boolean = true

    override fun getAction(activity: BaseActivity): Any = ProfileFragment()
}
