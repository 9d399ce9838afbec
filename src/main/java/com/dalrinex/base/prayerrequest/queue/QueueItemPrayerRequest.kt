/*
 * Queue item whose action, built fresh on every call, is a new prayer request fragment.
 */
package com.dalrinex.base.prayerrequest.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.prayerrequest.PrayerRequestFragment

/**
 * Action queue item for prayer request fragment
 *
 */
class QueueItemPrayerRequest : BaseQueueItem() {

    /**
     * Read once, when the item is constructed, from whether a user is stored.
     */
    override var isWeakAuthenticated = AuthorizationStore.hasUser()

    override fun getAction(activity: BaseActivity): Any {
        return PrayerRequestFragment()
    }
}
