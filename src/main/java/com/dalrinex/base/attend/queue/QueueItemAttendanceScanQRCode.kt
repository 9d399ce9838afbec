/*
 * Queue item that opens the attendance QR scan screen and passes orgIndex under the OrgID key.
 */
package com.dalrinex.base.attend.queue

import android.os.Bundle
import com.dalrinex.base.attend.AttendanceScanQRCodeFragment
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

/**
 * Leaves isAuthenticated at the base default, unlike the select and record items.
 */
class QueueItemAttendanceScanQRCode(private val orgIndex: Int) : BaseQueueItem() {
    override fun getBundle(): Bundle {
        val bundle = Bundle()
        bundle.putInt("OrgID", orgIndex)
        return bundle
    }

    override fun getAction(activity: BaseActivity): Any {
        return AttendanceScanQRCodeFragment()
    }
}
