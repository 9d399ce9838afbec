/*
 * Lists one person's status flags, each bound into a StatusFlagView. The count and every row are
 * read from PeopleStore on demand and nothing is cached, so a change in the store shows only once
 * the adapter is notified.
 */
package com.dalrinex.base.people.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.people.views.StatusFlagView

/**
 * The status flags of one person in PeopleStore, read when bound.
 */
class StatusFlagsAdapter(private val peopleID: Int) : RecyclerView.Adapter<StatusFlagsAdapter.ViewHolder>() {
    class ViewHolder(view: StatusFlagView) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = PeopleStore.getPerson(peopleID).statusFlags.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder = ViewHolder(StatusFlagView(parent.context, parent))

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        (holder.itemView as StatusFlagView).updateDisplay(PeopleStore.getPerson(peopleID).statusFlags[pos])
    }
}
