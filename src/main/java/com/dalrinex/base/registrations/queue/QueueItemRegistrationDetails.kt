/*
 * Queue item for a single registration's details. getBundle stores the constructor's orgID under
 * the "RegistrationID" key, and getAction returns a new RegistrationsDetailsFragment.
 */
package com.dalrinex.base.registrations.queue

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.registrations.RegistrationsDetailsFragment

class QueueItemRegistrationDetails(private val orgID: Int): BaseQueueItem() {

    /**
     * Read from AuthorizationStore once, when the item is built; later login changes only apply if
     * this property is reassigned.
     */
    override var isAuthenticated: Boolean = AuthorizationStore.hasUsername()

    override fun getBundle() = Bundle().apply {
        putInt("RegistrationID", orgID)
    }

    override fun getAction(activity: BaseActivity): Any = RegistrationsDetailsFragment()
}
