/*
 * Shows the guests of AttendRollStore.rollList in a RecyclerView, one AttendeeView per row,
 * reading the store directly for both the count and each bound item. Each ViewHolder forwards taps
 * and long presses as adapter positions to a listener held through a WeakReference, so the adapter
 * does not keep it alive. Raw touch events drive the row's pressed look.
 */
package com.dalrinex.base.attend.adapters

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.attend.views.AttendeeView

import java.lang.ref.WeakReference

class GuestsAdapter(listener : GuestAdapterListener) : RecyclerView.Adapter<GuestsAdapter.ViewHolder>(){

    interface GuestAdapterListener {
        fun onGuestClicked(index : Int)
        fun onGuestLongClicked(index : Int)
    }


    /* ---  ADAPTER  --- */
    private val listener : WeakReference<GuestAdapterListener> = WeakReference(listener)

    inner class ViewHolder(val view: AttendeeView)
        : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnTouchListener, View.OnLongClickListener{

        // The holder registers itself for all three events once, when the row is created, so
        // recycled rows keep their handlers.
        init { //Define Listeners of ViewHolder
            view.setOnClickListener(this)
            view.setOnTouchListener(this)
            view.setOnLongClickListener(this)
        }

        override fun onClick(v: View) {

            // If the listener has been collected, the tap does nothing, not even setTransferring.
            // adapterPosition can be -1 (RecyclerView.NO_POSITION) while the row is being removed
            // or relaid.
            listener.get()?.let {
                view.setTransferring()
                it.onGuestClicked(adapterPosition)
            }
        }

        override fun onLongClick(v: View): Boolean {
            listener.get()?.let{
                it.onGuestLongClicked(adapterPosition)
            }
            // Consuming the long press stops a click from also firing.
            return true
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action){
                MotionEvent.ACTION_DOWN ->{ view.touchDown() }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP->{ view.touchUp() }
            }
            // Returning false lets the view go on to detect click and long click.
            return false
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = AttendeeView(parent.context, parent)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val guest = AttendRollStore.getGuest(position)
        // Count and lookup come from the same store, so getGuest must return non-null for every
        // index below guests.size or the !! throws.
        holder.view.populate(guest!!)
    }

    override fun getItemCount(): Int {
        return AttendRollStore.rollList.guests.size
    }

}
