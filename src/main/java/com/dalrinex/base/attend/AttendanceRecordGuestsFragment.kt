/*
 * Lists the roll's guests and records a guest's attendance when its row is tapped. A tap looks the
 * guest up in AttendRollStore by position and starts a RecordAttendRunnable that carries that
 * position, with this fragment as its loader listener. Either outcome redraws that row and reports
 * a count change to the host, which must first call setListener.
 */
package com.dalrinex.base.attend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.attend.adapters.GuestsAdapter
import com.dalrinex.base.attend.runnables.RecordAttendRunnable
import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable

import java.lang.ref.WeakReference

class AttendanceRecordGuestsFragment: BaseFragment(), LoaderListener, GuestsAdapter.GuestAdapterListener {

    interface GuestsFragmentListener {
        fun onPersonLongClicked(member: Boolean, index: Int)
        fun onCountChange()
    }

    private var adapter: GuestsAdapter?= null
    /**
     * Weakly held so the host is not kept alive; once the host is collected, long taps and count
     * changes are silently dropped.
     */
    private var listener: WeakReference<GuestsFragmentListener>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_attend_guests, container, false)
        adapter = GuestsAdapter(this)
        view.findViewById<RecyclerView>(R.id.rvAttendGuests).apply {
            setAdapter(this@AttendanceRecordGuestsFragment.adapter)
            setLayoutManager(LinearLayoutManager(activity))
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(activity, 1))
        }
        return view
    }

    override fun onGuestClicked(index: Int) {
        val guest = AttendRollStore.getGuest(index)
        // If the store has no guest at this position, no request is started.
        if(null != guest) {
            RecordAttendRunnable(guest, false).apply {
                // Set after construction and read back as request.index in the loader callbacks,
                // which is how they know which row to redraw.
                this.index = index
            }.execute(this)
        }
    }

    override fun onGuestLongClicked(index: Int) {
        listener?.get()?.onPersonLongClicked(false, index)
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        adapter?.notifyItemChanged(request.index)
        triggerCountChange()
    }

    /**
     * Handled like success: the row is redrawn and the host is told about the count change either
     * way.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        adapter?.notifyItemChanged(request.index)
        triggerCountChange()
    }

    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    fun setListener(listener: GuestsFragmentListener) {
        this.listener = WeakReference(listener)
    }

    private fun triggerCountChange() {
        listener?.get()?.onCountChange()
    }
}
