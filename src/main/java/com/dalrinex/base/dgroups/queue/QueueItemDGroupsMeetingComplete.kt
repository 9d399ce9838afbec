/*
 * Queue item that opens DGMeetingCompleteFragment with a meeting ID and a completion flag as
 * bundle arguments.
 */
package com.dalrinex.base.dgroups.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGMeetingCompleteFragment

/**
 * completeMeeting defaults to false, and getBundle always writes it, so the
 * "DGroupsMeetingComplete" key is present whether or not the caller sets it.
 */
class QueueItemDGroupsMeetingComplete(private val meetingID: Int, private val completeMeeting: Boolean = false): BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return DGMeetingCompleteFragment()
    }

    override fun getBundle(): Bundle {
        val args = Bundle()
        args.putInt("DGroupsGroupMeetingID", meetingID)
        args.putBoolean("DGroupsMeetingComplete", completeMeeting)
        return args
    }

    override var isAuthenticated: Boolean = true
}
