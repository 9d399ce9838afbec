/*
 * A queue item for the settings screen: each getAction call returns a new DGSettingsFragment, and
 * isAuthenticated is set to true.
 */
package com.dalrinex.base.dgroups.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGSettingsFragment

class QueueItemDGroupsSettings : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return DGSettingsFragment()
    }

    override var isAuthenticated: Boolean = true
}
