/*
 * Queue item that gives a new LoginFragment each time it runs, with addFragment turned on.
 */
package com.dalrinex.base.login.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.login.LoginFragment

class QueueItemLogin : BaseQueueItem() {
    override var addFragment: Boolean = true

    override fun getAction(activity: BaseActivity): Any {
        return LoginFragment()
    }
}
