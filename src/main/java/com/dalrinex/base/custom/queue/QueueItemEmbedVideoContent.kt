/*
 * getAction creates a new CustomEmbedVideoFragment on every call. getBundle packs title and
 * content under the Title and Content keys, the same keys that CustomFragment reads.
 */
package com.dalrinex.base.custom.queue

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.custom.CustomEmbedVideoFragment

class QueueItemEmbedVideoContent(private val title: String, private val content: String) : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return CustomEmbedVideoFragment()
    }

    override fun getBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("Title", title)
        bundle.putString("Content", content)
        return bundle
    }

}
