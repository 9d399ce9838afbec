/*
 * A queue item that opens a new LocationInfoFragment and passes the title, location index and
 * select flag in its bundle under "Title", "LocationIndex" and "LocationSelect". The defaults,
 * index -1 and select false, are what the deep link uses, since it has no row to pass.
 */
package com.dalrinex.base.locations.queue

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.locations.LocationInfoFragment

class QueueItemLocationInfo(private val title: String = "Location Information",
                            private val index: Int = -1,
                            private val select: Boolean = false) : BaseQueueItem() {
    override fun getAction(activity: BaseActivity): Any? {
        return LocationInfoFragment()
    }

    override fun getBundle(): Bundle? {
        val bundle = Bundle()
        bundle.putString("Title", title)
        bundle.putInt("LocationIndex", index)
        bundle.putBoolean("LocationSelect", select)
        return bundle
    }
}
