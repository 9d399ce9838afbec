/*
 * Lists the giving summary's pledge lines using the summary adapter's ViewHolder and entry view,
 * so pledge rows share that adapter's layout and display code. Each bind reads the pledge list
 * from ProfileStore by position, the same list getItemCount measures.
 */
package com.dalrinex.base.profile.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.profile.views.ProfileGivingSummaryEntryView

/**
 * The pledge lines of the giving summary, read from ProfileStore at bind time.
 */
class ProfileGivingSummaryPledgeAdapter : RecyclerView.Adapter<ProfileGivingSummaryAdapter.ViewHolder>() {

    override fun getItemCount(): Int = ProfileStore.givingProfileSummaryPledges.size

    override fun onBindViewHolder(holder: ProfileGivingSummaryAdapter.ViewHolder, position: Int) =
        holder.view.updateDisplay(ProfileStore.givingProfileSummaryPledges[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProfileGivingSummaryAdapter.ViewHolder(ProfileGivingSummaryEntryView(parent.context, parent))
}
