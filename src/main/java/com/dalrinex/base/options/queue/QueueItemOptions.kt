package com.dalrinex.base.options.queue

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.options.OptionsFragment

/**
 * The title, option and deeplink flag are held here and handed over only through getBundle.
 */
class QueueItemOptions constructor(private val title: String, private val option: Int, private val deeplink: Boolean): BaseQueueItem() {
    /**
     * Return the class that we want to use when the queue item is being processed.  Note that
     * the data that is used to create the fragment is stored in the QueueItem class.
     */
    override fun getAction(activity: BaseActivity): Any? {
        // A new fragment is built each time; its data comes from getBundle, not from this call.
        return OptionsFragment()
    }

    /**
     * Return a bundle to persist any saved data that was passed to the QueueItem.
     */
    override fun getBundle(): Bundle? {
        // These keys must match the ones the options fragment reads, or it falls back to its own
        // defaults.
        val bundle = Bundle()
        bundle.putString("Title", title)
        bundle.putInt("Option", option)
        bundle.putBoolean("Deeplink", deeplink)
        return bundle
    }
}
