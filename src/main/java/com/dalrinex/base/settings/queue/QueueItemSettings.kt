/*
 * Queue item for the settings screen: its bundle carries the fromServer flag under
 * "BundleFromServer", and its action is a new SettingsFragment.
 */
package com.dalrinex.base.settings.queue

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.settings.SettingsFragment

class QueueItemSettings (private val fromServer: Boolean = false) : BaseQueueItem() {
    override fun getBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("BundleFromServer", fromServer)
        return result
    }

    override fun getAction(activity: BaseActivity): Any {
        // A new fragment is built on every call, and the activity argument is not read.
        return SettingsFragment()
    }

}
