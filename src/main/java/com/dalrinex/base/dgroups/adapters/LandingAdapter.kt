/*
 * Shows a meeting session's landing entries as EntryHTMLView rows. Each position maps to an entry
 * ID through session.getLandingAtIndex, and that ID is resolved to an entry through
 * session.getEntry. The row then displays the entry together with the meeting's ID. Taps and long
 * presses go to a weakly held listener along with the row's adapter position.
 */
package com.dalrinex.base.dgroups.adapters

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.dgroups.objects.Meeting
import com.dalrinex.base.dgroups.views.EntryHTMLView

import java.lang.ref.WeakReference

class LandingAdapter(listener: Listener, private val meeting: Meeting) :
    RecyclerView.Adapter<LandingAdapter.ViewHolder>() {

    private val listener = WeakReference(listener)

    override fun getItemCount(): Int {
        return meeting.session.landingCount
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! throws if the session gives no ID for a position below landingCount, so the two
        // must stay consistent.
        val entryID = meeting.session.getLandingAtIndex(position)!!

        val entry = meeting.session.getEntry(entryID)

        val itemView = holder.itemView as EntryHTMLView
        if (itemView != null) {
            itemView.setEntry(meeting.id, entry)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(EntryHTMLView(parent.context, parent))
    }

    interface Listener {
        fun onEntryClick(index: Int)
        fun onEntryLongClick(index: Int)
    }

    inner class ViewHolder(itemView: EntryHTMLView) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

        init {
            itemView.setOnClickListener(this)
            itemView.setOnTouchListener(this)
            itemView.setOnLongClickListener(this)
        }

        override fun onClick(view: View?) {
            listener.get()?.onEntryClick(adapterPosition)
        }

        override fun onLongClick(view: View?): Boolean {
            listener.get()?.onEntryLongClick(adapterPosition)

            // Returning true consumes the long press, so the click listener is not also called.
            return true
        }

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (view is EntryHTMLView) {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> view.touchDown()
                    MotionEvent.ACTION_UP -> view.touchUp()
                    MotionEvent.ACTION_CANCEL -> view.touchUp()
                }
            }

            // Returning false lets the highlight feedback work alongside the click and long-click
            // handlers.
            return false
        }
    }
}
