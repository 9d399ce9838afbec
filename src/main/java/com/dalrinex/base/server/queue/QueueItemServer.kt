/*
 * A queue item that opens a new ServerFragment with a bundle recording whether it was started from
 * settings.
 */
package com.dalrinex.base.server.queue

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.server.ServerFragment

class QueueItemServer(
    private val fromSettings: Boolean = false,
    initialFragment: Boolean = false
): BaseQueueItem() {
    /**
     * Starts from the constructor's initialFragment value but stays writable, so it can be changed
     * after construction.
     */
    override var addFragment: Boolean = initialFragment

    /**
     * Each call builds a fresh Bundle holding only the fromSettings flag, under the key
     * "BundleFromSettings".
     */
    override fun getBundle(): Bundle = Bundle().apply {
        putBoolean("BundleFromSettings", fromSettings)
    }

    /**
     * The activity argument is ignored, and each call returns a new ServerFragment.
     */
    override fun getAction(activity: BaseActivity): Any = ServerFragment()
}
