/*
 * Lists the roll's members and records a member's attendance on tap, passing true where the guests
 * list passes false to RecordAttendRunnable and to onPersonLongClicked. The tapped position goes
 * into the runnable's index and comes back in the loader callback, where only that row is redrawn
 * before the host hears of the count change. Long taps skip the store and go straight to the host.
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
import com.dalrinex.base.attend.adapters.MembersAdapter
import com.dalrinex.base.attend.runnables.RecordAttendRunnable
import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable

import java.lang.ref.WeakReference

class AttendanceRecordMembersFragment: BaseFragment(), LoaderListener, MembersAdapter.MemberAdapterListener {

    interface MembersFragmentListener {
        fun onPersonLongClicked(member: Boolean, index: Int)
        fun onCountChange()
    }


    /**
     * Null until onCreateView runs, so refreshAdapter or a loader callback arriving earlier does
     * nothing.
     */
    private var adapter: MembersAdapter?= null
    /**
     * A WeakReference, so if the host was never set or has been collected, notifications to it are
     * skipped.
     */
    private var listener: WeakReference<MembersFragmentListener>? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_attend_members, container, false)
        adapter = MembersAdapter(this )
        view.findViewById<RecyclerView>(R.id.rvAttendMembers).apply {
            setAdapter(this@AttendanceRecordMembersFragment.adapter)
            setLayoutManager(LinearLayoutManager(activity))
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(activity, 1))
        }
        return view
    }

    override fun onMemberLongClicked(index: Int) {
        listener?.get()?.onPersonLongClicked(true, index)
    }


    /**
     * Failure also redraws the row and reports a count change, so the host hears of every finished
     * request.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        adapter?.notifyItemChanged(request.index)
        triggerCountChange()
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        adapter?.notifyItemChanged(request.index)
        triggerCountChange()
    }

    override fun onMemberClicked(index: Int) {
        val member = AttendRollStore.getMember(index)
        // A null lookup starts no request, so the row and counts stay unchanged.
        if(null != member) {
            RecordAttendRunnable(member, true).apply {
                this.index = index
            }.execute(this)
        }
    }

    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    fun setListener(listener: MembersFragmentListener) {
        this.listener = WeakReference(listener)
    }

    private fun triggerCountChange() {
        listener?.get()?.onCountChange()
    }
}
