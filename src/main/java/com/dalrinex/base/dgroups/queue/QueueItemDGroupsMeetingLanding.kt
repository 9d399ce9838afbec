/*
 * Queue item that opens DGMeetingLandingFragment with a group ID and a meeting ID in its argument
 * bundle.
 */
package com.dalrinex.base.dgroups.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGMeetingLandingFragment

/**
 * meetingID defaults to 0, and that value is still written to the bundle, so a caller can pass
 * only groupID.
 */
class QueueItemDGroupsMeetingLanding(private val groupID: Int, private val meetingID: Int = 0): BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return DGMeetingLandingFragment()
    }

    override fun getBundle(): Bundle {
        val args = Bundle()
        args.putInt("DGroupsGroupID", groupID)
        args.putInt("DGroupsGroupMeetingID", meetingID)
        return args
    }

    override var isAuthenticated: Boolean = true
}
