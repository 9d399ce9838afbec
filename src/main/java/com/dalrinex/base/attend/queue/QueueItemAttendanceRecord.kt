/*
 * Queue item that opens the attendance record screen for one organization.
 */
package com.dalrinex.base.attend.queue

import android.os.Bundle
import com.dalrinex.base.attend.AttendanceRecordFragment
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

class QueueItemAttendanceRecord(private val orgIndex: Int) : BaseQueueItem() {
    override var isAuthenticated = true

    override fun getBundle(): Bundle {
        val bundle = Bundle()
        // Although the key reads OrgID, the value is the constructor's orgIndex, such as the
        // sorted position the deep link looks up.
        bundle.putInt("OrgID", orgIndex)
        return bundle
    }

    override fun getAction(activity: BaseActivity): Any {
        return AttendanceRecordFragment()
    }

}
