/*
 * Queue item that opens DGWaitingSelectFragment and passes only a group ID under "DGroupsGroupID",
 * building a new bundle on each call.
 */
package com.dalrinex.base.dgroups.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGWaitingSelectFragment

class QueueItemDGroupsWaitingList(private val groupID: Int): BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return DGWaitingSelectFragment()
    }

    override fun getBundle(): Bundle {
        val args = Bundle()
        args.putInt("DGroupsGroupID", groupID)
        return args
    }

    override var isAuthenticated: Boolean = true
}
