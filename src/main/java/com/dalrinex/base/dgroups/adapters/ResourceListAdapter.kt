/*
 * Lists the resources area of DGStore as SingleListItem rows, each showing a resource's name and
 * icon. Taps are reported to a weakly held listener by adapter position. Data is read from DGStore
 * on every count and bind call.
 */
package com.dalrinex.base.dgroups.adapters

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.core.views.SingleListItem
import com.dalrinex.base.dgroups.stores.DGStore

import java.lang.ref.WeakReference

class ResourceListAdapter(listener: Listener) :
    RecyclerView.Adapter<ResourceListAdapter.ViewHolder>() {

    /**
     * A weak reference keeps the adapter from holding its listener alive.
     */
    private val listener = WeakReference(listener)

    interface Listener {
        fun onResourceClick(index: Int)
    }

    inner class ViewHolder(itemView: SingleListItem) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnTouchListener {

        init {
            itemView.setOnClickListener(this)
            itemView.setOnTouchListener(this)
        }

        override fun onClick(view: View?) {
            listener.get()?.onResourceClick(adapterPosition)
        }

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (view is SingleListItem) {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> view.touchDown()
                    MotionEvent.ACTION_UP -> view.touchUp()
                    MotionEvent.ACTION_CANCEL -> view.touchUp()
                }
            }

            // Returning false lets the event reach the click listener after the touch highlight
            // updates.
            return false
        }
    }

    override fun getItemCount(): Int {
        // This must agree with what getResourceAtIndex accepts, since every position below this
        // count is bound.
        return DGStore.count(DGStore.Area.RESOURCES)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val resource = DGStore.getResourceAtIndex(position)

        val itemView = holder.itemView as SingleListItem
        itemView.setItemText(resource.name)
        itemView.setIcon(resource.getResourceID())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(SingleListItem(parent.context, parent))
    }
}
