/*
 * Lists a group's attendance from DGStore in GroupMemberView rows and forwards taps and long
 * presses to a weakly held listener by row position. The adapter keeps no data of its own. Counts
 * and rows are read from DGStore on each call, so the owner must call a notify method after the
 * store changes.
 */
package com.dalrinex.base.dgroups.adapters

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.dgroups.stores.DGStore
import com.dalrinex.base.dgroups.views.GroupMemberView

import java.lang.ref.WeakReference

class AttendanceAdapter(listener: Listener) : RecyclerView.Adapter<AttendanceAdapter.ViewHolder>() {

    /**
     * A weak reference keeps the adapter from holding its listener alive, and events are dropped
     * once the listener is collected.
     */
    private val listener = WeakReference(listener)

    interface Listener {
        fun onMemberClick(index: Int)
        fun onMemberLongClick(index: Int)
    }

    inner class ViewHolder(itemView: GroupMemberView) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
            itemView.setOnTouchListener(this)
        }

        override fun onClick(view: View?) {
            listener.get()?.onMemberClick(adapterPosition)
        }

        override fun onLongClick(v: View?): Boolean {
            listener.get()?.onMemberLongClick(adapterPosition)

            // Returning true consumes the long press, so no click follows it.
            return true
        }

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (view is GroupMemberView) {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> view.touchDown()
                    MotionEvent.ACTION_UP -> view.touchUp()
                    MotionEvent.ACTION_CANCEL -> view.touchUp()
                }
            }

            // Returning false lets the press highlight update while the click and long-click
            // listeners still receive the event.
            return false
        }
    }

    override fun getItemCount(): Int {
        return DGStore.getAttendanceCount()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val groupMember = DGStore.getAttendanceAtIndex(position)
        val itemView = holder.itemView as GroupMemberView

        itemView.setShowAbsentee(true)
        itemView.setDisplay(groupMember)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(GroupMemberView(parent.context))
    }
}
