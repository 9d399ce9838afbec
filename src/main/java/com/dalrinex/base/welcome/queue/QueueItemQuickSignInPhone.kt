/*
 * Queue item that yields WelcomeFragmentPhone as its action, with no bundle override.
 */
package com.dalrinex.base.welcome.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.welcome.WelcomeFragmentPhone

class QueueItemQuickSignInPhone : BaseQueueItem() {
    /**
     * The activity is unused, and each call builds a new instance.
     */
    override fun getAction(activity: BaseActivity): Any = WelcomeFragmentPhone()
}
