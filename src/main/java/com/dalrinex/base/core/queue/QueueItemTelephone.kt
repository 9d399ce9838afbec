/*
 * A queue step yielding a DIAL intent on a tel URI, which opens the dialer with the number filled
 * in but does not place the call.
 */
package com.dalrinex.base.core.queue

import android.content.Intent
import android.net.Uri
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

class QueueItemTelephone(private val phone: String) : BaseQueueItem() {
    override fun getAction(activity: BaseActivity): Any = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
}
