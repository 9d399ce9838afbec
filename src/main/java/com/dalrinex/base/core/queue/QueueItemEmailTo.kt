/*
 * A queue step whose action is a SENDTO intent on a mailto address, so mail apps open a draft to
 * it.
 */
package com.dalrinex.base.core.queue

import android.content.Intent
import android.net.Uri
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

class QueueItemEmailTo(private val email: String) : BaseQueueItem() {
    override fun getAction(activity: BaseActivity): Any = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
}
