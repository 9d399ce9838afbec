/*
 * Lists organizations from AttendOrgStore as OrganizationView rows, taking the count from
 * getOrganizationsCount and each row from getOrganizationSortedForIndex. Taps go to a weakly held
 * listener as adapter positions, and there is no long-press handling.
 */
package com.dalrinex.base.attend.adapters

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.attend.stores.AttendOrgStore
import com.dalrinex.base.attend.views.OrganizationView

import java.lang.ref.WeakReference

class OrganizationsAdapter(listener: OrganizationsListener) : RecyclerView.Adapter<OrganizationsAdapter.ViewHolder>(){

    interface OrganizationsListener{
        fun onOrganizationClick(index : Int)
    }

    /* ---  ADAPTER  --- */
    private val listener: WeakReference<OrganizationsListener> = WeakReference(listener)

    inner class ViewHolder(val view: OrganizationView) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnTouchListener{

        // Only click and touch are registered here; touch drives the pressed state.
        init { //Define Listeners of ViewHolder
            view.setOnClickListener(this)
            view.setOnTouchListener(this)
        }

        override fun onClick(v: View) {

            // The index passed on is a position in the sorted order used by onBindViewHolder, not
            // in any unsorted list. The listener is skipped if it has been collected.
            listener.get()?.let{
                it.onOrganizationClick(adapterPosition)
            }
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action){
                MotionEvent.ACTION_DOWN ->{ view.touchDown() }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP->{ view.touchUp() }
            }
            // Returning false leaves click detection to the view, so onClick still fires after
            // ACTION_UP.
            return false
        }
    }

    /* ---  ADAPTER LOGIC  --- */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = OrganizationView(parent.context, parent)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val organization = AttendOrgStore.getOrganizationSortedForIndex(position)
        holder.view.populate(organization)
    }

    override fun getItemCount(): Int {
        // Positions 0 to count-1 are all bound through getOrganizationSortedForIndex, so this
        // count must stay within the range it accepts.
        return AttendOrgStore.getOrganizationsCount()
    }
}
