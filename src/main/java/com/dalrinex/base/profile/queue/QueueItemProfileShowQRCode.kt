/*
 * Queue entry with isAuthenticated set to true, whose getAction ignores the activity and returns a
 * new ProfileShowQRCode on every call.
 */
package com.dalrinex.base.profile.queue

import com.dalrinex.base.checkin.ProfileShowQRCode
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

/**
 * The signed-in user's check-in QR code; the menu item also shows when signed out, so this forces the login.
 */
class QueueItemProfileShowQRCode : BaseQueueItem() {

    override var isAuthenticated: Boolean = true

    override fun getAction(activity: BaseActivity): Any = ProfileShowQRCode()
}
