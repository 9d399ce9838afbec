/*
 * Shows one event picked out of EventStore by three arguments: the list key, a day index and an
 * event index within that day. It renders the description as HTML and hides the link button when
 * there is no address. On every resume it logs a screen view and sets the title.
 */
package com.dalrinex.base.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.custom.queue.QueueItemCustomURL
import com.dalrinex.base.events.stores.EventStore

/**
 * Shows one event of a feed's list: title, day and times, place, description and its web page.
 */
class EventDetailsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_event_details, container, false)
        val args = requireArguments()
        // The key must match the one the list was stored under, and both indices must still fit
        // that list's current groups and events, or the lookup throws.
        val event = EventStore.getEventList(args.getString("EventListKey", "")).groups[args.getInt("EventGroupID")].events[args.getInt("EventID")]

        view.findViewById<TextView>(R.id.tvEventTitle).text = event.title
        view.findViewById<TextView>(R.id.tvEventDate).text = getString(R.string.event_date, DateTimeHelper.getLongDate(event.start),
            DateTimeHelper.getShortTime(event.start), DateTimeHelper.getShortTime(event.end))
        view.findViewById<TextView>(R.id.tvEventLocation).text = event.location
        // Renders the description's HTML markup as styled text; compact mode separates block
        // elements with a single line break.
        view.findViewById<TextView>(R.id.tvEventDescription).text = HtmlCompat.fromHtml(event.description, HtmlCompat.FROM_HTML_MODE_COMPACT)
        val bEventLink = view.findViewById<Button>(R.id.bEventLink)
        bEventLink.visibility = if (event.url.isEmpty()) View.GONE else View.VISIBLE
        // A tap queues the address as a custom URL item titled with the event's title; nothing
        // happens while there is no baseActivity.
        bEventLink.setOnClickListener { baseActivity?.processActionQueue(QueueItemCustomURL(event.title, event.url, false)) }
        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Events: Details")
        baseActivity?.setTitleAndHome("Event", true)
    }
}
