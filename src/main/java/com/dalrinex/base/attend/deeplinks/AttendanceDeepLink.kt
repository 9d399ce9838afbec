package com.dalrinex.base.attend.deeplinks

import android.content.Context
import com.dalrinex.base.attend.queue.QueueItemAttendance
import com.dalrinex.base.attend.queue.QueueItemAttendanceRecord
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink

/**
 * Maps attendance deep links to queue items; a function name that matches no branch does nothing.
 */
class AttendanceDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {
    override fun doRefresh(context: Context) {

    }

    override fun doActionForTwo(activity: BaseActivity) {
        when(getFunction()) {
            "landing" ->
                activity.processActionQueue(QueueItemAttendance())
        }
    }

    /**
     * The three-part form carries an ID, passed through to the record screen as its org index.
     */
    override fun doActionForThree(activity: BaseActivity) {
        when(getFunction()) {
            "record" -> activity.processActionQueue(QueueItemAttendanceRecord(getID()))
        }
    }


}
