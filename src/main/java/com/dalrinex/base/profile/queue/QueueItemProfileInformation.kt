/*
 * Queue item marked isAuthenticated that opens a new ProfileInformationFragment, with peopleID
 * passed through the bundle under PersonID.
 */
package com.dalrinex.base.profile.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.profile.ProfileInformationFragment

/**
 * Profile Tab: Information
 */
class QueueItemProfileInformation(private val peopleID: Int = 0) : BaseQueueItem() {

    override var isAuthenticated: Boolean = true

    override fun getAction(activity: BaseActivity): Any = ProfileInformationFragment()

    override fun getBundle(): Bundle {
            val b = Bundle()
            // ProfileDeepLink builds this item without arguments, so links pass the default 0
            // here.
            b.putInt("PersonID", peopleID)
            return b
        }
}
