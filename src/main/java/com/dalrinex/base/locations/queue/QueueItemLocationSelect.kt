/*
 * A queue item that opens a new LocationSelectFragment and puts only its title in the bundle under
 * "Title". Its addFragment flag starts from the initialFragment argument, and the action queue may
 * change it afterwards.
 */
package com.dalrinex.base.locations.queue

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.locations.LocationSelectFragment

class QueueItemLocationSelect(private val title: String = "",
                              initialFragment: Boolean = false) : BaseQueueItem()  {
    /**
     * Defaults to false; the action queue may change it.
     */
    override var addFragment: Boolean = initialFragment

    override fun getAction(activity: BaseActivity): Any? {
        return LocationSelectFragment()
    }

    override fun getBundle(): Bundle? {
        val bundle = Bundle()
        bundle.putString("Title", title)
        return bundle
    }

}
