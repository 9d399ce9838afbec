/*
 * Queue item that, when processed, yields a new ProfileFragment as its action for the profile
 * landing view.
 */
package com.dalrinex.base.profile.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.profile.ProfileFragment

/**
 * Profile Landing View.
 */
class QueueItemProfile : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any = ProfileFragment()
}
