/*
 * Queue item that opens the ticketing QR scan screen, keeping the base bundle and isAuthenticated
 * defaults.
 */
package com.dalrinex.base.attend.queue

import com.dalrinex.base.attend.TicketingScanQRCodeFragment
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

class QueueItemTicketingScanQRCode : BaseQueueItem() {
    override fun getAction(activity: BaseActivity): Any {
        return TicketingScanQRCodeFragment()
    }
}
