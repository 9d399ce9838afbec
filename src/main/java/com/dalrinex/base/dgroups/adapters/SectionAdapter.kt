/*
 * Shows the entries of one session section as EntryHTMLView rows. Each position is resolved to an
 * entry ID through the section, then to an entry through the session, and displayed with the
 * meeting ID. Each row has two click targets: the row itself reports onEntryClick with its
 * position, and its complete button reports onCompleteClick with no position. Long presses report
 * onEntryLongClick, and all callbacks go to a weakly held listener.
 */
package com.dalrinex.base.dgroups.adapters

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.dgroups.objects.Session
import com.dalrinex.base.dgroups.objects.SessionSection
import com.dalrinex.base.dgroups.views.EntryHTMLView

import java.lang.ref.WeakReference

class SectionAdapter(
    listener: Listener,
    private val meetingID: Int,
    private val session: Session,
    private val section: SessionSection
) :
    RecyclerView.Adapter<SectionAdapter.ViewHolder>() {

    private val listener = WeakReference(listener)

    override fun getItemCount(): Int {
        return section.entryCount()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! throws if entryAtIndex gives null for a position below entryCount.
        val entryID = section.entryAtIndex(position)!!

        val entry = session.getEntry(entryID)

        val itemView = holder.itemView as EntryHTMLView
        if (itemView != null) {
            itemView.setEntry(meetingID, entry)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(EntryHTMLView(parent.context, parent))
    }

    interface Listener {
        fun onEntryClick(index: Int)
        fun onEntryLongClick(index: Int)
        fun onCompleteClick()
    }

    inner class ViewHolder(itemView: EntryHTMLView) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

        init {
            itemView.setOnClickListener(this)
            itemView.setOnTouchListener(this)
            itemView.setOnLongClickListener(this)
            // Registering the holder on bComplete as well means onClick receives two sources, and
            // clicks from the button carry no row index.
            itemView.bComplete.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // Clicks on the row itself open the entry; anything else is the complete button
            if (itemView == view) {
                listener.get()?.onEntryClick(adapterPosition)
            } else {
                listener.get()?.onCompleteClick()
            }
        }

        override fun onLongClick(view: View?): Boolean {
            listener.get()?.onEntryLongClick(adapterPosition)

            // Returning true consumes the long press, so onEntryClick does not also fire.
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

            // Returning false keeps click and long-click dispatch working after the highlight is
            // updated.
            return false
        }
    }
}
