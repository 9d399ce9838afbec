/*
 * Queue item for the profile create results view. Its action is a new
 * ProfileCreateResultsFragment, and it overrides nothing else from BaseQueueItem.
 */
package com.dalrinex.base.profile.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.profile.ProfileCreateResultsFragment

/**
 * Profile Create Results View
 */
class QueueItemProfileCreateResults : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any = ProfileCreateResultsFragment()
}
