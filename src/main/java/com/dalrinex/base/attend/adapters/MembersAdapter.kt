/*
 * Shows the members of AttendRollStore.rollList as AttendeeView rows, counted from the attendees
 * list and bound through getMember. Taps and long presses reach a weakly held listener as adapter
 * positions. Touch down, up and cancel switch the row's pressed state.
 */
package com.dalrinex.base.attend.adapters

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.attend.views.AttendeeView

import java.lang.ref.WeakReference

class MembersAdapter(listener : MemberAdapterListener) : RecyclerView.Adapter<MembersAdapter.ViewHolder>(){

    interface MemberAdapterListener{
        fun onMemberClicked(index : Int)
        fun onMemberLongClicked(index: Int)
    }

    /* ---  ADAPTER  --- */
    private val listener: WeakReference<MemberAdapterListener> = WeakReference(listener)

    inner class ViewHolder(val view: AttendeeView) : RecyclerView.ViewHolder(view),
            View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

        init {
            view.setOnClickListener(this)
            view.setOnTouchListener(this)
            view.setOnLongClickListener(this)
        }

        override fun onClick(v: View) {
            // When the listener has been collected, the tap is dropped and the row is not marked
            // as transferring. The position may be NO_POSITION (-1) for a row being removed.
            listener.get()?.let {
                view.setTransferring()
                it.onMemberClicked(adapterPosition)
            }
        }
        override fun onLongClick(v: View): Boolean {
            listener.get()?.let {
                it.onMemberLongClicked(adapterPosition)
            }
            // Returning true consumes the long press, so no click follows it.
            return true
        }
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> { view.touchDown() }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> { view.touchUp() }
            }
            // Returning false keeps the view's own click and long-click detection working.
            return false
        }

    }

    /* ---  ADAPTER LOGIC  --- */
    override fun getItemCount(): Int {
        // Rows map one to one onto rollList.attendees, so position n binds getMember(n); the store
        // is read on every bind rather than copied.
        return AttendRollStore.rollList.attendees.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = AttendRollStore.getMember(position)
        holder.view.populate(member)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = AttendeeView(parent.context, parent)
        return ViewHolder(v)
    }
}
