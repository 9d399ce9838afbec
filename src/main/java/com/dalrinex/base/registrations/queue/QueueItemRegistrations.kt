/*
 * Queue item for the registrations list. It marks itself weakly authenticated, passes its title
 * (default "Registrations") under "Title", and returns a fresh RegistrationsFragment as its
 * action.
 */
package com.dalrinex.base.registrations.queue

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.registrations.RegistrationsFragment

class QueueItemRegistrations(private val title: String = "Registrations"): BaseQueueItem() {

    override var isWeakAuthenticated = true

    override fun getBundle() = Bundle().apply {
        putString("Title", title)
    }

    override fun getAction(activity: BaseActivity): Any = RegistrationsFragment()
}
