/*
 * Queue item marked isAuthenticated that opens a new ProfileInvolvementDirectoryFragment for one
 * meeting, passing its id, date-time and name through the bundle.
 */
package com.dalrinex.base.profile.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.profile.ProfileInvolvementDirectoryFragment

import java.util.Date

/**
 * People Involvement Search (Attendance), on a specific date.
 */
class QueueItemProfileInvolvementDirectory(private val meetingID: Int = 0, private val meetingDateTime: Date, private val meetingName: String) : BaseQueueItem() {

    override var isAuthenticated: Boolean = true

    override fun getAction(activity: BaseActivity): Any = ProfileInvolvementDirectoryFragment()

    override fun getBundle(): Bundle {
            val b = Bundle()
            b.putInt("MeetingId", meetingID)
            // Stored as epoch milliseconds from Date.time, so the reader must fetch a Long under
            // MeetingDateTime to rebuild the date.
            b.putLong("MeetingDateTime", meetingDateTime.time)
            b.putString("MeetingName", meetingName)
            return b
        }
}
