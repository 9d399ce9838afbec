/*
 * Queue item that opens a new MapsFragment and passes the given title in its argument bundle under
 * the "Title" key.
 */
package com.dalrinex.base.maps.queue

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.maps.MapsFragment

/**
 * This [BaseQueueItem] is used to load the [MapsFragment]
 */
class QueueItemMaps(private val title: String) : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return MapsFragment()
    }

    override fun getBundle(): Bundle? {
        val b = Bundle()
        // A fresh Bundle is built on each call.
        b.putString("Title", title)
        return b
    }
}
