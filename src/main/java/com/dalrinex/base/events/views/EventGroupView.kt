/*
 * Builds one day's block, a title header with a row per event and its start time, and rebuilds the
 * rows on every populate. A tap on a row reports the day index and the event's index within the
 * day to the adapter's listener. onMoveStickHeader repositions the header inside the block from
 * the offset it is given.
 */
package com.dalrinex.base.events.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.views.StickHeaderFrameLayout
import com.dalrinex.base.events.adapters.EventsAdapter
import com.dalrinex.base.events.objects.EventGroup

/**
 * A day of events under a date header that stays at the top while the day scrolls.
 */
class EventGroupView(context: Context, parent: ViewGroup) : StickHeaderFrameLayout(context) {

    private val llEventGroupHeader: LinearLayout
    private val tvEventGroupTitle: TextView
    private val llEventHolder: LinearLayout

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        val view = LayoutInflater.from(context).inflate(R.layout.view_event_group, parent, false)
        llEventGroupHeader = view.findViewById(R.id.llEventGroupHeader)
        tvEventGroupTitle = view.findViewById(R.id.tvEventGroupTitle)
        llEventHolder = view.findViewById(R.id.llEventHolder)
        addView(view)
    }

    fun populate(group: EventGroup, groupIndex: Int, listener: EventsAdapter.EventsAdapterListener) {
        tvEventGroupTitle.text = group.title
        // Clears the rows from an earlier populate, since the same view may be bound again to
        // another day.
        llEventHolder.removeAllViews()
        val inflater = LayoutInflater.from(context)
        group.events.forEachIndexed { i, event ->
            val row = inflater.inflate(R.layout.view_event_item, llEventHolder, false)
            row.findViewById<TextView>(R.id.tvEventTitle).text = event.title
            row.findViewById<TextView>(R.id.tvEventTime).text = DateTimeHelper.getShortTime(event.start)
            // Captures groupIndex and i, so the third event of day 1 reports (1, 2).
            row.setOnClickListener { listener.onEventClick(groupIndex, i) }
            llEventHolder.addView(row)
        }
    }

    /**
     * Follows the scroll offset but stops the header at the bottom of the day.
     */
    override fun onMoveStickHeader(offsetY: Int) {
        // Caps the top so the header's bottom never goes past the block's bottom; with height 600,
        // header 50 and offset 580, top is min(580, 550) = 550.
        val top = minOf(offsetY, height - llEventGroupHeader.height)
        // Calling layout directly moves the header without requesting a new layout pass.
        llEventGroupHeader.layout(llEventGroupHeader.left, top, llEventGroupHeader.right, top + llEventGroupHeader.height)
    }
}
