/*
 * Queue item that opens DGEntryFragment with the group, meeting and entry IDs in its argument
 * bundle.
 */
package com.dalrinex.base.dgroups.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGEntryFragment

class QueueItemDGroupsEntry(private val groupID: Int, private val meetingID: Int, private val entryID: Int): BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return DGEntryFragment()
    }

    override fun getBundle(): Bundle {
        // Each call builds a new Bundle from the constructor values. The group and meeting keys
        // match those used by the other ID-based DGroups items.
        val args = Bundle()
        args.putInt("DGroupsGroupID", groupID)
        args.putInt("DGroupsGroupMeetingID", meetingID)
        args.putInt("DGroupsEntryID", entryID)
        return args
    }

    override var isAuthenticated: Boolean = true
}
