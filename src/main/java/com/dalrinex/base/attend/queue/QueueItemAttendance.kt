package com.dalrinex.base.attend.queue

import android.os.Bundle
import com.dalrinex.base.attend.AttendanceSelectFragment
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

/**
 * Queue item that opens the attendance selection screen, titled "Attendance" unless another title
 * is given.
 */
class QueueItemAttendance(
    private val title: String = "Attendance") : BaseQueueItem() {
    /**
     * Starts as true; the queue can change it through setAuthenticated.
     */
    private var isAuthenticated: Boolean = true

    override fun isAuthenticated(): Boolean {
        return isAuthenticated
    }

    override fun setAuthenticated(isAuthenticated: Boolean) {
        this.isAuthenticated = isAuthenticated
    }

    override fun getBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("Title", title)
        return bundle
    }

    override fun getAction(activity: BaseActivity): Any {
        return AttendanceSelectFragment()
    }

}
