/*
 * Queue entry that opens PeopleDetailsFragment for one person and passes the person ID plus two
 * flags in its bundle.
 */
package com.dalrinex.base.people.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.people.PeopleDetailsFragment

class QueueItemPeopleDetails(private val personID: Int, private val showBackToSearch: Boolean, private val fromAttend: Boolean = false) : BaseQueueItem() {

    override var isAuthenticated = true

    override fun getAction(activity: BaseActivity): Any {
        return PeopleDetailsFragment()
    }

    override fun getBundle(): Bundle {
            val b = Bundle()
            b.putInt("PersonID", personID)
            // The showBackToSearch value travels under the PersonShowBackToAttend key, so the
            // receiving fragment must read it by that name.
            b.putBoolean("PersonShowBackToAttend", showBackToSearch)
            b.putBoolean("PersonFromAttend", fromAttend)
            return b
        }
}
