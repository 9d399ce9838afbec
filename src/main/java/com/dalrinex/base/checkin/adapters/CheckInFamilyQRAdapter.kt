/*
 * Reads CheckInStore.family.members on every call rather than copying it, so the owner must call a
 * notify method after the family changes. Each row is a CheckInQRFamilyMemberView filled by
 * populate.
 */
package com.dalrinex.base.checkin.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.checkin.stores.CheckInStore
import com.dalrinex.base.checkin.views.CheckInQRFamilyMemberView

/**
 * The family members of CheckInStore as a grid of pictures; a tap hands the row index to the listener.
 */
class CheckInFamilyQRAdapter : RecyclerView.Adapter<CheckInFamilyQRAdapter.ViewHolder>() {
    inner class ViewHolder(view: CheckInQRFamilyMemberView) : RecyclerView.ViewHolder(view) {
        init {
            // adapterPosition can be NO_POSITION, -1, while a row is being removed, and that value
            // reaches the listener unchanged.
            view.setOnClickListener { itemClick?.invoke(adapterPosition) }
        }
    }

    private var itemClick: ((Int) -> Unit)? = null

    fun setOnItemClick(listener: (Int) -> Unit) {
        itemClick = listener
    }

    override fun getItemCount(): Int = CheckInStore.family.members.size

    /**
     * Member ids serve as item ids, which take effect only when setHasStableIds(true) is called.
     */
    override fun getItemId(position: Int): Long = CheckInStore.family.members[position].id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder = ViewHolder(CheckInQRFamilyMemberView(parent.context, parent))

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        (holder.itemView as CheckInQRFamilyMemberView).populate(CheckInStore.family.members[pos])
    }
}
