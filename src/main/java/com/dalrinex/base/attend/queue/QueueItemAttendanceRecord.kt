package com.dalrinex.base.attend.queue

import android.os.Bundle
import com.dalrinex.base.attend.AttendanceRecordFragment
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

/**
 * Queue item opening the record screen for one organization.
 */
class QueueItemAttendanceRecord(private val orgIndex: Int) : BaseQueueItem() {
    private var isAuthenticated: Boolean = true

    override fun isAuthenticated(): Boolean {
        return isAuthenticated
    }

    override fun setAuthenticated(isAuthenticated: Boolean) {
        this.isAuthenticated = isAuthenticated
    }

    override fun getBundle(): Bundle {
        val bundle = Bundle()
        // The value goes under the "OrgID" key, which the record screen reads back.
        bundle.putInt("OrgID", orgIndex)
        return bundle
    }

    override fun getAction(activity: BaseActivity): Any {
        return AttendanceRecordFragment()
    }

}
