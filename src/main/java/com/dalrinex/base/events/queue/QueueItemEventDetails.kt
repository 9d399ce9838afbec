/*
 * A queue item that opens EventDetailsFragment, passing the event list key and the group and item
 * indexes under "EventListKey", "EventGroupID" and "EventID". EventsFragment queues it when an
 * event is tapped.
 */
package com.dalrinex.base.events.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.events.EventDetailsFragment

class QueueItemEventDetails(private val data: String, private val groupIndex: Int, private val itemIndex: Int) : BaseQueueItem()
{
    override fun getAction(activity: BaseActivity): Any
    {
        return EventDetailsFragment()
    }

    override fun getBundle(): Bundle
    {
        return Bundle().apply {
            putString("EventListKey", data)
            putInt("EventGroupID", groupIndex)
            putInt("EventID", itemIndex)
        }
    }
}
