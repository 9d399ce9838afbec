/*
 * Queue entry that opens PersonNewFragment and passes the target family's ID and name through the
 * bundle.
 */
package com.dalrinex.base.people.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.people.PersonNewFragment

class QueueItemPersonNew constructor(private val familyID: Int = 0, private val familyName: String = "") : BaseQueueItem() {

    override var isAuthenticated = true

    override fun getAction(activity: BaseActivity): Any {
        return PersonNewFragment()
    }

    override fun getBundle(): Bundle {
            val b = Bundle()
            // Without arguments, the bundle holds ID 0 and an empty name, so the fragment gets
            // both keys either way.
            b.putInt("FamilyID", familyID)
            b.putString("FamilyName", familyName)
            return b
        }
}
