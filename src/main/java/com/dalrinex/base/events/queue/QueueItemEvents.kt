/*
 * A queue item that opens EventsFragment with a bundle of "Title", "Data" and "Option".
 * EventsFragment reads "Data" as its event list key and "Option" to pick its refresh source.
 */
package com.dalrinex.base.events.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.events.EventsFragment

class QueueItemEvents(private val title: String, private val data: String, private val option: Int) : BaseQueueItem()
{
    override fun getAction(activity: BaseActivity): Any
    {
        return EventsFragment()
    }

    override fun getBundle(): Bundle
    {
        return Bundle().apply {
            putString("Title", title)
            putString("Data", data)
            putInt("Option", option)
        }
    }
}
