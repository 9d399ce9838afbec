/*
 * A fragment that lists the events of one stored event list, keyed by the "Data" argument, and
 * refreshes that list from a source chosen by "Option". onCreate reads both arguments, and
 * onCreateView wires an EventsAdapter into a RecyclerView with sticky headers. On resume, an
 * expired list starts a refresh runnable behind a wait dialog; otherwise the list is just redrawn.
 * The loader callbacks hide the dialog, and a successful load also redraws the list. Cancelling
 * the dialog pops the fragment, and tapping an event queues its details screen.
 */
package com.dalrinex.base.events

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.decorations.StickyHeaderDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.events.adapters.EventsAdapter
import com.dalrinex.base.events.queue.QueueItemEventDetails
import com.dalrinex.base.events.runnables.EventOnRefreshRunnable
import com.dalrinex.base.events.runnables.GoogleCalendarRefreshRunnable
import com.dalrinex.base.events.runnables.ModernTribeEventsRefreshRunnable
import com.dalrinex.base.events.stores.EventStore

/**
 * Displays Events from an EventList
 */
class EventsFragment : BaseFragment(), LoaderListener, EventsAdapter.EventsAdapterListener, DialogInterface.OnCancelListener
{
    private var option = 0
    private var data = ""

    private var eventsAdapter: EventsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Without arguments the key is empty and option is 0, which onResume handles the same as
        // option 1.
        data = arguments?.getString("Data", "") ?: ""
        option = arguments?.getInt("Option", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_events, container, false)

        /* Load and Format the Recycler View */
        eventsAdapter = EventsAdapter(activity, this, data)
        val rvEvents = view.findViewById<RecyclerView>(R.id.rvEvents)
        rvEvents.adapter = eventsAdapter
        rvEvents.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // performance improvements.  adapter content won't change layout size
        rvEvents.setHasFixedSize(true)

        rvEvents.addItemDecoration(StickyHeaderDecoration())

        return view
    }

    override fun onResume()
    {
        super.onResume()
        AnalyticsHelper.logScreenView("Events: List")

        // Update Title
        baseActivity?.setTitleAndHome("Events", true)

        // Check Expired
        if (EventStore.getEventList(data).expired())
        {
            // The fragment is passed as the OnCancelListener, so cancelling this dialog leads to
            // onCancel and pops the fragment.
            waitShow("Fetching events...", this)

            // Execute Correct Data Request
            when (option)
            {
                0, 1 -> ModernTribeEventsRefreshRunnable(data).execute(this)
                2 -> GoogleCalendarRefreshRunnable(data).execute(this)
                3 -> EventOnRefreshRunnable(data).execute(this)
            }
        }
        else
        {
            // The list has not expired, so the stored data is redrawn without fetching.
            eventsAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCancel(dialog: DialogInterface)
    {
        baseActivity?.popFragment()
    }

    override fun onEventClick(groupIndex: Int, itemIndex: Int)
    {
        // The list key plus the adapter's group and item indexes together identify the tapped
        // event.
        baseActivity?.processActionQueue(QueueItemEventDetails(data, groupIndex, itemIndex))
    }

    // region - loader events

    override fun onLoaderSuccess(request: LoaderRunnable)
    {
        waitHide()
        eventsAdapter?.notifyDataSetChanged()
    }

    override fun onLoaderFailed(request: LoaderRunnable)
    {
        // On failure the dialog closes and the list keeps whatever it showed before.
        waitHide()
    }

    // endregion
}
