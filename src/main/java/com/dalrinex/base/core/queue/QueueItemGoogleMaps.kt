/*
 * A queue step yielding a VIEW intent on a geo URI at 0,0 with the query encoded; e.g. Main St
 * becomes q=Main%20St.
 */
package com.dalrinex.base.core.queue

import android.content.Intent
import android.net.Uri
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

class QueueItemGoogleMaps(private val query: String) : BaseQueueItem() {
    override fun getAction(activity: BaseActivity): Any = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query)))
}
