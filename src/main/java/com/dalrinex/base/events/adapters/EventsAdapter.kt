/*
 * Lists the days of one feed's event list, reading EventStore on every count and bind rather than
 * keeping a copy, so the rows follow the stored list once the adapter is notified.
 */
package com.dalrinex.base.events.adapters

import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.events.stores.EventStore
import com.dalrinex.base.events.views.EventGroupView

/**
 * One row per day of the feed's event list, each with a sticky date header.
 */
class EventsAdapter(context: FragmentActivity?, private val listener: EventsAdapterListener, private val data: String) : RecyclerView.Adapter<EventsAdapter.ViewHolder>() {

    override fun getItemCount() = EventStore.getEventList(data).groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(EventGroupView(parent.context, parent))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Passes the row's position as the day index, so a tap reports (day, event) indices into
        // this same list.
        holder.view.populate(EventStore.getEventList(data).groups[position], position, listener)
    }

    class ViewHolder(val view: EventGroupView) : RecyclerView.ViewHolder(view)

    interface EventsAdapterListener {
        fun onEventClick(groupIndex: Int, itemIndex: Int)
    }
}
