/*
 * Shows each member of the shared CheckInStore.family in a RecyclerView, reading the count and
 * each row straight from that list. Every row is built as a CheckInFamilyMemberView and given the
 * one change listener this adapter holds, so setOnChangeListener must be called before the list
 * creates any row.
 */
package com.dalrinex.base.checkin.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.checkin.interfaces.OnCheckinChangedListener
import com.dalrinex.base.checkin.objects.CheckInFamilyMember
import com.dalrinex.base.checkin.stores.CheckInStore
import com.dalrinex.base.checkin.views.CheckInFamilyMemberView

class CheckInFamilyAdapter : RecyclerView.Adapter<CheckInFamilyAdapter.ViewHolder>() {
    class ViewHolder(view: CheckInFamilyMemberView) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return CheckInStore.family.members.size
    }

    /*
     * Binding
     */
    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        // Assumes the store's list still has the size getItemCount reported.
        val member: CheckInFamilyMember = CheckInStore.family.members[pos]
        (holder.itemView as? CheckInFamilyMemberView)?.populate(member)
    }
    /*
     * Binding
     */

    /*
     * Initialization
     */
    private lateinit var changeListener: OnCheckinChangedListener

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val view = CheckInFamilyMemberView(parent.context, parent)
        // Throws UninitializedPropertyAccessException if setOnChangeListener has not run yet,
        // because changeListener is lateinit.
        view.setOnChangeListener(changeListener)
        return ViewHolder(view)
    }

    fun setOnChangeListener(changedListener: OnCheckinChangedListener ) {
        changeListener = changedListener
    }
    /*
     * Initialization
     */

}
