/*
 * Queue entry that opens PeopleSearchFragment with a title and the two attend flags, all written
 * into its bundle.
 */
package com.dalrinex.base.people.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.people.PeopleSearchFragment

class QueueItemPeopleSearch constructor(private val title: String = "People Search", private val attendMode: Boolean = false, private val attendFamilyMode: Boolean = false) : BaseQueueItem() {

    override var isAuthenticated = true

    override fun getAction(activity: BaseActivity): Any {
        return PeopleSearchFragment()
    }

    override fun getBundle(): Bundle {
            val b = Bundle()
            // When no title is given, the bundle carries "People Search"; the two flags default to
            // false.
            b.putString("Title", title)
            b.putBoolean("BundleAttendMode", attendMode)
            b.putBoolean("BundleAttendFamilyMode", attendFamilyMode)
            return b
        }
}
