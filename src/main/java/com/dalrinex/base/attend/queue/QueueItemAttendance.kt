/*
 * Queue item that opens the attendance select screen and passes its title under the Title key. The
 * title defaults to Attendance.
 */
package com.dalrinex.base.attend.queue

import android.os.Bundle
import com.dalrinex.base.attend.AttendanceSelectFragment
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

class QueueItemAttendance(
    private val title: String = "Attendance") : BaseQueueItem() {
    override var isAuthenticated = true

    override fun getBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("Title", title)
        return bundle
    }

    /**
     * Builds a new fragment on each call.
     */
    override fun getAction(activity: BaseActivity): Any {
        return AttendanceSelectFragment()
    }

}
