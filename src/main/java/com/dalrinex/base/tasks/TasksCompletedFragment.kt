/*
 * Shows the completed task list in a RecyclerView fed by CompletedAdapter, with an overlay shown
 * when the list is empty. Swipe-to-refresh and item taps go out through the weakly held
 * TaskListItemInterface set by setListener. The parent calls refreshAdapter after a fetch, and
 * onResume rechecks the empty state each time this page becomes current.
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
import com.dalrinex.base.tasks.adapters.CompletedAdapter
import com.dalrinex.base.tasks.interfaces.TaskListItemInterface

import java.lang.ref.WeakReference

class TasksCompletedFragment : BaseFragment(), CompletedAdapter.CompletedAdapterListener, SwipeRefreshLayout.OnRefreshListener
{
    private var adapter: CompletedAdapter? = null
    private var flEmpty: FrameLayout? = null
    // Held weakly, so the parent can be released; if it is cleared or never set, refresh and click
    // events are silently dropped.
    private var listener: WeakReference<TaskListItemInterface>? = null

    private var srlHolder: CustomSwipeRefreshLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val rootView = inflater.inflate(R.layout.fragment_tasks_complete, container, false)

        flEmpty = rootView.findViewById(R.id.flEmpty)
        srlHolder = rootView.findViewById(R.id.srlHolder)
        srlHolder?.setOnRefreshListener(this)
        srlHolder?.setSize(SwipeRefreshLayout.LARGE)
        srlHolder?.setColorSchemeResources(R.color.white)
        srlHolder?.setProgressBackgroundColorSchemeResource(R.color.primary)

        //initialize the component adapter
        adapter = CompletedAdapter(this)

        val rvTasks = rootView.findViewById<RecyclerView>(R.id.rvTasksCompleted)
        // Same setup as the other list pages: dividers, a vertical linear layout and default item
        // animations.
        rvTasks.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
        rvTasks.layoutManager = LinearLayoutManager(activity)
        rvTasks.itemAnimator = DefaultItemAnimator()
        rvTasks.adapter = adapter

        return rootView
    }

    override fun onResume()
    {
        super.onResume()
        // Only the selected pager page resumes, so this keeps the overlay in step with the data
        // whenever the tab is opened.
        setEmptyVisibility()
    }

    override fun onTaskListItemClicked(id: Int)
    {
        listener?.get()?.onTaskItemClicked(id)
    }

    override fun onRefresh()
    {
        // Stops the spinner immediately and asks the parent to fetch.
        srlHolder?.stopRefreshing()
        listener?.get()?.requestTaskUpdate()
    }

    fun refreshAdapter()
    {
        // The overlay is set from the adapter's itemCount first, and then the rows are redrawn.
        setEmptyVisibility()
        adapter?.notifyDataSetChanged()
    }

    private fun setEmptyVisibility()
    {
        // A null adapter makes this null == 0, which is false, so the overlay is hidden.
        if (adapter?.itemCount == 0)
        {
            flEmpty?.visibility = View.VISIBLE
        }
        else
        {
            flEmpty?.visibility = View.GONE
        }
    }


    fun setListener(listener: TaskListItemInterface): TasksCompletedFragment {
        // Any earlier listener is replaced; returning this allows a chained call.
        this.listener = WeakReference(listener)
        return this
    }
}
