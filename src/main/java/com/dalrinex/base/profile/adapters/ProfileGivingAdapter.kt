/*
 * Shows each gift of the year as one inflated row. The count and every entry come from
 * ProfileStore each time, so the rows follow the store once the adapter is notified.
 */
package com.dalrinex.base.profile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.profile.stores.ProfileStore

/**
 * The gifts of the selected year, read from ProfileStore at bind time.
 */
class ProfileGivingAdapter : RecyclerView.Adapter<ProfileGivingAdapter.ViewHolder>() {

    override fun getItemCount(): Int = ProfileStore.givingEntryCount

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If the store has no entry at this position, the row's texts stay as they were.
        val entry = ProfileStore.getGivingEntry(position) ?: return
        holder.tvFund.text = entry.fund
        holder.tvPledged.text = entry.date
        // Cents become dollars with grouping and two decimals: 123456 gives 1234.56, shown as
        // "$1,234.56".
        holder.tvAmount.text = String.format("$%,.2f", entry.amount / 100f)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_profile_giving_summary_entry, parent, false))

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvFund: TextView = view.findViewById(R.id.tvFund)
        val tvPledged: TextView = view.findViewById(R.id.tvPledged)
        val tvAmount: TextView = view.findViewById(R.id.tvAmount)
    }
}
