/*
 * Queue item whose action is a new SelfCheckInFragment and whose bundle carries the constructor's
 * checkInFrom string under the key Checkin_From.
 */
package com.dalrinex.base.checkin.queue

import android.os.Bundle

import com.dalrinex.base.checkin.SelfCheckInFragment
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

class QueueItemSelfCheckIn(private val checkInFrom:String): BaseQueueItem() {

    override var isAuthenticated = true;

    override fun getAction(activity: BaseActivity): Any? {
        return SelfCheckInFragment();
    }

    override fun getBundle(): Bundle {
            val b = Bundle()
            b.putString("Checkin_From", checkInFrom)

            return b
        }
}
