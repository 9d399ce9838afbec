/*
 * Queue item that opens DGMeetingEditFragment with a group index and a meeting index as bundle
 * ints.
 */
package com.dalrinex.base.dgroups.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGMeetingEditFragment

class QueueItemDGroupsMeetingEdit(private val groupIndex: Int, private val meetingIndex: Int) : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return DGMeetingEditFragment()
    }

    override fun getBundle(): Bundle {
        val args = Bundle()
        // These values go under index keys, which are separate from the "DGroupsGroupID" and
        // "DGroupsGroupMeetingID" keys that the ID-based items write.
        args.putInt("DGroupsGroupIndex", groupIndex)
        args.putInt("DGroupsMeetingIndex", meetingIndex)
        return args
    }

    override var isAuthenticated: Boolean = true
}
