/*
 * Queue entry that opens PeopleResultsFragment and passes the two attend flags in its bundle; with
 * no arguments, both are sent as false.
 */
package com.dalrinex.base.people.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.people.PeopleResultsFragment

class QueueItemPeopleResults constructor(private val attendMode: Boolean = false, private val attendFamilyMode: Boolean = false) : BaseQueueItem() {

    override var isAuthenticated = true

    override fun getAction(activity: BaseActivity): Any {
        return PeopleResultsFragment()
    }

    override fun getBundle(): Bundle {
            val b = Bundle()
            // These key names are the same ones the search queue item uses, so the two fragments
            // can read these flags under the same names.
            b.putBoolean("BundleAttendMode", attendMode)
            b.putBoolean("BundleAttendFamilyMode", attendFamilyMode)
            return b
        }
}
