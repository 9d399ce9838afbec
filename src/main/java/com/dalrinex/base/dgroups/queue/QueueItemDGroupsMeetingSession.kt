/*
 * Queue item that opens DGMeetingSessionFragment with a group ID and a meeting ID in its argument
 * bundle.
 */
package com.dalrinex.base.dgroups.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGMeetingSessionFragment

/**
 * Both IDs are required here, whereas the landing and details items give meetingID a default of 0.
 */
class QueueItemDGroupsMeetingSession(private val groupID: Int, private val meetingID: Int): BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return DGMeetingSessionFragment()
    }

    override fun getBundle(): Bundle {
        val args = Bundle()
        args.putInt("DGroupsGroupID", groupID)
        args.putInt("DGroupsGroupMeetingID", meetingID)
        return args
    }

    override var isAuthenticated: Boolean = true
}
