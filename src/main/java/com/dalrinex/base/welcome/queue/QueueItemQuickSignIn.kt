/*
 * Queue item that yields WelcomeFragment as its action, with no bundle override.
 */
package com.dalrinex.base.welcome.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.welcome.WelcomeFragment

class QueueItemQuickSignIn : BaseQueueItem() {
    /**
     * The activity is unused, and each call builds a new instance.
     */
    override fun getAction(activity: BaseActivity): Any = WelcomeFragment()
}
