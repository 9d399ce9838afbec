/*
 * A queue item that returns the giving URL it was built with as its action, and is marked
 * authenticated when a username was stored at construction.
 */
package com.dalrinex.base.giving.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.login.store.AuthorizationStore

class QueueItemGiving(private val url: String) : BaseQueueItem() {

    override var isAuthenticated: Boolean = AuthorizationStore.hasUsername()
    override fun getAction(activity: BaseActivity): Any? {

        return url
    }
}
