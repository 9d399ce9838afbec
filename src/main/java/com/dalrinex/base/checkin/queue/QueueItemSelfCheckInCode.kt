/*
 * Queue item marked isAuthenticated whose action is always a new SelfCheckInCodeFragment,
 * whichever activity is passed.
 */
package com.dalrinex.base.checkin.queue

import com.dalrinex.base.checkin.SelfCheckInCodeFragment
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

class QueueItemSelfCheckInCode : BaseQueueItem() {

    override var isAuthenticated = true

    override fun getAction(activity: BaseActivity): Any? {
        return SelfCheckInCodeFragment()
    }
}
