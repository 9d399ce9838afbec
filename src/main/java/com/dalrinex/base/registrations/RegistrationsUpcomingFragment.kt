/*
 * Shows one store section as a vertical list. The RegistrationsAdapter reads that section from
 * RegistrationsStore. A tap finds the registration by group and item index and queues its details
 * screen by org id. The parent pager calls refreshAdapter after the store changes. Before
 * onCreateView that call does nothing, because the adapter is still null.
 */
package com.dalrinex.base.registrations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.registrations.adapters.RegistrationsAdapter
import com.dalrinex.base.registrations.queue.QueueItemRegistrationDetails
import com.dalrinex.base.registrations.stores.RegistrationsStore

open class RegistrationsUpcomingFragment : BaseFragment(), RegistrationsAdapter.RegistrationsAdapterListener {

    /** The store section this list shows; the current tab overrides it. */
    protected open val type = RegistrationsStore.TYPE_UPCOMING

    private var registrationsAdapter: RegistrationsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val root = inflater.inflate(R.layout.fragment_registration_section, container, false)

        // The type is read here, so an override of type takes effect when the view is built.
        registrationsAdapter = RegistrationsAdapter(activity, this, type)

        val recyclerView: RecyclerView = root.findViewById(R.id.rvRegistrations)
        recyclerView.adapter = registrationsAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // This lets the list skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true)

        return root
    }

    override fun onRegistrationClick(type: Int, groupIndex: Int, itemIndex: Int) {
        // The indices come from the adapter and are resolved against the store as it is now.
        val registration = RegistrationsStore.getGroup(type, groupIndex).registrations[itemIndex]

        baseActivity?.processActionQueue(QueueItemRegistrationDetails(registration.orgID))
    }

    fun refreshAdapter() {
        registrationsAdapter?.notifyDataSetChanged()
    }
}
