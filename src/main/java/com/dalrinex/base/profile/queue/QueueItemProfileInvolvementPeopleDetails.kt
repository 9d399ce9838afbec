/*
 * Queue item marked isAuthenticated that opens a new ProfileInvolvementPeopleDetailsFragment, with
 * personID, involvementID and the showBackToSearch flag passed through the bundle.
 */
package com.dalrinex.base.profile.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.profile.ProfileInvolvementPeopleDetailsFragment

/**
 * Details of a person within an involvement.
 */
class QueueItemProfileInvolvementPeopleDetails(private val personID: Int, private val involvementID: Int, private val showBackToSearch: Boolean) : BaseQueueItem() {

    override var isAuthenticated: Boolean = true

    override fun getAction(activity: BaseActivity): Any = ProfileInvolvementPeopleDetailsFragment()

    override fun getBundle(): Bundle {
            val b = Bundle()
            b.putInt("PersonID", personID)
            // showBackToSearch is stored under PersonShowBackToAttend, and involvementID under
            // MeetingId, the key QueueItemProfileInvolvementDirectory also uses for its meeting
            // id.
            b.putBoolean("PersonShowBackToAttend", showBackToSearch)
            b.putInt("MeetingId", involvementID)
            return b
        }
}
