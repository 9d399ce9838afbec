/*
 * Shows the courses for one group type and passes the chosen course to the host activity. onCreate
 * reads the group type index from the fragment arguments. onResume then either starts a
 * CourseListRunnable for that type, when DGStore marks the course area expired, or refreshes the
 * list at once. This fragment is the loader's listener, so the loader callbacks hide the wait
 * indicator and then either refresh the list or show a warning. A click queues a create item that
 * carries both the type index and the course index.
 */
package com.dalrinex.base.dgroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.dgroups.adapters.CoursesAdapter
import com.dalrinex.base.dgroups.objects.GroupType
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsGroupCreate
import com.dalrinex.base.dgroups.runnables.CourseListRunnable
import com.dalrinex.base.dgroups.stores.DGStore

class DGGroupSelectCourseFragment : BaseFragment(), CoursesAdapter.Listener, LoaderListener {

	private var adapter: CoursesAdapter? = null
	/**
	 * Stays 0 when there are no arguments or the key is absent. It is used both to look up the
	 * GroupType and in the queued create item.
	 */
	private var groupTypeIndex: Int = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			groupTypeIndex = it.getInt("DGroupsGroupTypeIndex", groupTypeIndex)
		}
	}

	override fun onCreateView(inflater: LayoutInflater,
	                          container: ViewGroup?,
	                          savedInstanceState: Bundle?): View {
		val view = inflater.inflate(R.layout.fragment_dgroups_select_group_course, container, false)
		// Kept in a field so that updateDisplay can refresh it once loading finishes.
		adapter = CoursesAdapter(this)
		val layoutManager = LinearLayoutManager(activity)

		view.findViewById<RecyclerView>(R.id.rvRecyclerView).let {
			it.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
			it.itemAnimator = DefaultItemAnimator()
			it.layoutManager = layoutManager
			it.adapter = adapter
		}

		return view
	}

	override fun onResume() {
		super.onResume()
		setTitleAndHome(R.string.select_group_curriculum, true)

		// Courses are fetched only when the area is expired, so coming back to this screen reuses
		// the loaded list. The type screen expires this area before it opens course selection.
		if (DGStore.expired(DGStore.Area.GROUP_COURSES)) {
			waitShow(R.string.fetching_curriculum)
			val groupType: GroupType = DGStore.getTypeAtIndex(groupTypeIndex)
			CourseListRunnable(groupType.id).execute(this)
		} else {
			updateDisplay()
		}
	}

	/**
	 * An item has been selected
	 */
	override fun onCourseClick(index: Int) {
		baseActivity?.processActionQueue(QueueItemDGroupsGroupCreate(groupTypeIndex, index))
	}

	/**
	 * Rebuild the display
	 */
	private fun updateDisplay() {
		// Does nothing while the adapter is still null, that is, before onCreateView has run.
		adapter?.notifyDataSetChanged()
	}

	override fun onLoaderSuccess(request: LoaderRunnable) {
		waitHide()
		updateDisplay()
	}

	override fun onLoaderFailed(request: LoaderRunnable) {
		waitHide()
		SnackBarHelper.showWarning(view, R.string.curriculum_list_failed)
	}
}
