/*
 * Lists the pending tasks through PendingAdapter in a swipe-to-refresh RecyclerView, with an
 * overlay shown when the list is empty. Taps and pull-to-refresh go to a weakly held
 * TaskListItemInterface, so events are lost if no listener is set or if it has been collected.
 * onCreateView must run before refreshAdapter or onResume can change the overlay, because it
 * creates both the views and the adapter. Whoever owns the data calls refreshAdapter after the
 * data changes, because nothing in this class fetches tasks.
 */
package com.dalrinex.base.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalrinex.base.R
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.views.CustomSwipeRefreshLayout
import com.dalrinex.base.tasks.adapters.PendingAdapter
import com.dalrinex.base.tasks.interfaces.TaskListItemInterface

import java.lang.ref.WeakReference

class TasksPendingFragment : BaseFragment(), PendingAdapter.PendingAdapterListener, SwipeRefreshLayout.OnRefreshListener {
    private var adapter: PendingAdapter? = null

    private var flEmpty: FrameLayout? = null

    /**
     * Weak so this fragment never extends the listener's lifetime; a cleared reference makes get()
     * return null and the event is skipped.
     */
    private var listener: WeakReference<TaskListItemInterface>? = null

    private var srlHolder: CustomSwipeRefreshLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_tasks_pending, container, false)

        flEmpty = rootView.findViewById(R.id.flEmpty)
        srlHolder = rootView.findViewById(R.id.srlHolder)
        srlHolder?.setOnRefreshListener(this)
        srlHolder?.setSize(SwipeRefreshLayout.LARGE)
        srlHolder?.setColorSchemeResources(R.color.white)
        srlHolder?.setProgressBackgroundColorSchemeResource(R.color.primary)

        adapter = PendingAdapter(this)

        val rvTasks = rootView.findViewById<RecyclerView>(R.id.rvTasksPending)
        rvTasks.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
        rvTasks.layoutManager = LinearLayoutManager(activity)
        rvTasks.itemAnimator = DefaultItemAnimator()
        rvTasks.adapter = adapter

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // The empty overlay is re-evaluated on every resume, not only when refreshAdapter is
        // called.
        setEmptyVisibility()
    }

    /**
     * Ends the refresh indicator immediately, then asks the listener to fetch new tasks, if a
     * listener is still reachable.
     */
    override fun onRefresh() {
        srlHolder?.stopRefreshing()
        if (listener != null) {
            val tlii = listener?.get()
            tlii?.requestTaskUpdate()
        }
    }

    override fun onTaskListItemClicked(id: Int) {
        if (listener != null) {
            val tlii = listener?.get()
            tlii?.onTaskItemClicked(id)
        }
    }

    fun refreshAdapter() {
        setEmptyVisibility()
        adapter?.notifyDataSetChanged()
    }

    /**
     * The overlay shows only when the adapter exists and reports exactly zero items; a missing
     * adapter (null count) or any positive count, such as 5, hides it.
     */
    private fun setEmptyVisibility() {
        val itemCount = adapter?.itemCount

        if (itemCount == null || itemCount != 0)
            flEmpty?.visibility = View.GONE
        else
            flEmpty?.visibility = View.VISIBLE
    }

    /**
     * Returning the fragment allows chaining, e.g. TasksPendingFragment().setListener(host).
     */
    fun setListener(listener: TaskListItemInterface): TasksPendingFragment {
        this.listener = WeakReference<TaskListItemInterface>(listener)
        return this
    }
}
