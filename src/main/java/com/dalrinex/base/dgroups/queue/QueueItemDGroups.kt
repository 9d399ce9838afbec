/*
 * Queue item that opens DGLandingFragment and passes it a title under the "Title" bundle key.
 * Unlike the other DGroups items here, it starts with isAuthenticated set to false.
 */
package com.dalrinex.base.dgroups.queue

import android.os.Bundle

import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGLandingFragment

/**
 * The default title is read from string resources when the item is constructed, unless the caller
 * supplies one.
 */
class QueueItemDGroups(private val title: String = BaseApplication.getResourceString(R.string.my_d_groups)) : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return DGLandingFragment()
    }

    override fun getBundle(): Bundle {
        val args = Bundle()
        args.putString("Title", title)
        return args
    }

    override var isAuthenticated: Boolean = false
}
