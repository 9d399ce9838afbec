/*
 * Queue item that opens DGGroupDetailsFragment with a group ID and a meeting ID in its argument
 * bundle.
 */
package com.dalrinex.base.dgroups.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGGroupDetailsFragment

/**
 * meetingID defaults to 0, and getBundle still writes it, so the "DGroupsGroupMeetingID" key is
 * present either way.
 */
class QueueItemDGroupsGroupDetails(private val groupID: Int, private val meetingID: Int = 0) : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return DGGroupDetailsFragment()
    }

    override fun getBundle(): Bundle {
        val args = Bundle()
        args.putInt("DGroupsGroupID", groupID)
        args.putInt("DGroupsGroupMeetingID", meetingID)
        return args
    }

    override var isAuthenticated: Boolean = true
}
