/*
 * Queue item that opens DGNotesFragment and passes only the meeting ID under
 * "DGroupsGroupMeetingID", building a new bundle on each call.
 */
package com.dalrinex.base.dgroups.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGNotesFragment

class QueueItemDGroupsNotes(private val meetingID: Int): BaseQueueItem(){

    override fun getAction(activity: BaseActivity): Any {
        return DGNotesFragment()
    }

    override fun getBundle(): Bundle {
        val args = Bundle()
        args.putInt("DGroupsGroupMeetingID", meetingID)
        return args
    }

    override var isAuthenticated: Boolean = true
}
