/*
 * Shows a pull-to-refresh list of discipleship resources, narrowed by a curriculum the user picks
 * from a dialog, and opens the one that is tapped. onCreateView wires the swipe layout, the
 * recycler view and the filter row to this fragment. onResume starts the curriculum load and then
 * either reloads resources through ResourceListLoader, when DGStore marks that area expired, or
 * just redraws the list. The curriculumID field is shared between the filter dialog, which sets
 * it, and onRefresh, which sends it to the loader. Taps on a resource are turned into queue items
 * for the hosting activity.
 */
package com.dalrinex.base.dgroups

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalrinex.base.R
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.custom.queue.QueueItemCustomContent
import com.dalrinex.base.custom.queue.QueueItemCustomURL
import com.dalrinex.base.dgroups.adapters.ResourceListAdapter
import com.dalrinex.base.dgroups.loaders.ResourceListLoader
import com.dalrinex.base.dgroups.runnables.CourseListRunnable
import com.dalrinex.base.dgroups.stores.DGStore

class DGResourcesFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ResourceListAdapter.Listener, LoaderListener {

    /* Views */
    private var srlResources        : SwipeRefreshLayout? = null
    private var rvResources         : RecyclerView? = null
    private var tvCurriculumName    : TextView? = null


    /* Trackers */
    private val adapter = ResourceListAdapter(this)
    /**
     * 0 means every curriculum; otherwise it is the id of the chosen course. It is a fragment
     * field, so the filter is kept when the view is rebuilt and is used by every later refresh.
     */
    private var curriculumID = 0


    /**
     * Instantiate View
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dgroups_resources, container, false)

        /* SwipeRefresh */
        srlResources = view.findViewById(R.id.srlResources)
        srlResources?.setOnRefreshListener(this)

        /* RecyclerView */
        val manager = LinearLayoutManager(activity)
        rvResources = view.findViewById(R.id.rvResources)
        rvResources?.addItemDecoration(DividerItemDecoration(activity, 1))
        rvResources?.itemAnimator = DefaultItemAnimator()
        rvResources?.layoutManager = manager
        rvResources?.adapter = adapter

        /* Filter */
        tvCurriculumName = view.findViewById(R.id.tvCurriculumName)
        val llFilterHolder = view.findViewById<LinearLayout>(R.id.llFilterHolder)
        llFilterHolder.setOnClickListener(this)

        return view
    }


    /**
     * Load courses, then refresh or update the display
     */
    override fun onResume() {
        super.onResume()

        setTitleAndHome(R.string.resources, true)

        /* Load up Curriculums */
        val runnable = CourseListRunnable(0)
        // Runs with this fragment as its listener, so its completion only reaches onLoaderSuccess
        // or onLoaderFailed, which hide the wait indicator.
        runnable.execute(this)

        /* Update Display */
        if (DGStore.expired(DGStore.Area.RESOURCES)) {
            onRefresh()
        } else {
            updateDisplay()
        }
    }


    /**
     * Handle Click Events
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.llFilterHolder -> {
                // Kept so the chosen label can be shown; it is built from the same call as the
                // dialog items, so positions line up. For example, index 0 gives curriculumID 0
                // with the "all" label, and index 3 gives the id of the course at store index 2.
                val items = DGStore.getCoursesTitles(getString(R.string.dgroups_all_curriculum))
                val builder = DialogBuilder(activity)
                builder.setTitle(getString(R.string.dgroups_select_curriculum_filter))
                builder.setItems(DGStore.getCoursesTitles(getString(R.string.dgroups_all_curriculum)), object: DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, index: Int) {
                        /* First item is "all", the courses follow it */
                        curriculumID = when(index) {
                            0 -> 0
                            else -> DGStore.getCourseAtIndex(index - 1).id
                        }

                        tvCurriculumName?.text = items[index]
                        srlResources?.isRefreshing = true
                        onRefresh()
                    }
                })
                builder.show()
            }
        }
    }


    /**
     * Reload the resource list
     */
    override fun onRefresh() {
        // Also reached when the user pulls the list down, since this fragment is the refresh
        // listener.
        srlResources?.isRefreshing = true
        val runnable = ResourceListLoader(curriculumID)
        // The spinner is cleared and the list is redrawn from the store after either outcome. A
        // failure also shows a warning.
        runnable.execute(
                common = {o, r ->
                    srlResources?.isRefreshing = false
                    updateDisplay()
                },
                failure = {o,r ->
                    SnackBarHelper.showWarning(getView(), R.string.resource_refresh_failed)
                })
    }


    /**
     * Handle Click
     */
    override fun onResourceClick(index: Int) {
        // The adapter position is used directly as an index into DGStore's resource list.
        val resource = DGStore.getResourceAtIndex(index)
        when {
            // PDFs and web links both open their link through the same URL queue item; a resource
            // matching none of the three checks does nothing, and so does any tap while
            // baseActivity is null.
            resource.isPDF() -> {
                val activity = this.baseActivity
                if(activity != null) {
                    activity.processActionQueue(QueueItemCustomURL(resource.name, resource.link, false))
                }
            }

            resource.isWebLink() -> {
                val activity = this.baseActivity
                if(activity != null) {
                    activity.processActionQueue(QueueItemCustomURL(resource.name, resource.link, false))
                }
            }

            resource.isHTMLContent() -> {
                val activity = this.baseActivity
                if(activity != null) {
                    activity.processActionQueue(QueueItemCustomContent(resource.name, resource.content))
                }
            }
        }
    }


    /**
     * Update Displays
     */
    private fun updateDisplay() {
        // Redraws every row rather than animating individual changes.
        adapter.notifyDataSetChanged()
    }

    private fun updateSelectedCurriculum() {
    }


    /* Handle Loading */
    override fun onLoaderSuccess(request: LoaderRunnable) { waitHide() }
    /**
     * Only the curriculum load reports here; ResourceListLoader uses its own callbacks in
     * onRefresh.
     */
    override fun onLoaderFailed(request: LoaderRunnable) { waitHide() }

}
