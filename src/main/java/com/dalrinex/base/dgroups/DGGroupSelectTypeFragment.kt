/*
 * Shows the list of group types and opens course selection for the one picked. The adapter reports
 * clicks through the Listener that this fragment implements. Each click expires the cached courses
 * in DGStore and then asks the host activity to process a course select item carrying the chosen
 * index.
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
import com.dalrinex.base.dgroups.adapters.GroupTypesAdapter
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsCourseSelect
import com.dalrinex.base.dgroups.stores.DGStore

class DGGroupSelectTypeFragment : BaseFragment(), GroupTypesAdapter.Listener {
	override fun onCreateView(inflater: LayoutInflater,
	                          container: ViewGroup?,
	                          savedInstanceState: Bundle?): View {
		val view = inflater.inflate(R.layout.fragment_dgroups_select_group_type, container, false)
		// Kept local because this screen never refreshes the list after creating it.
		val adapter = GroupTypesAdapter(this)
		val layoutManager = LinearLayoutManager(activity)

		view.findViewById<RecyclerView>(R.id.rvRecyclerView).let {
			it.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
			it.layoutManager = layoutManager
			it.itemAnimator = DefaultItemAnimator()
			it.adapter = adapter
		}
		return view
	}

	override fun onResume() {
		super.onResume()
		setTitleAndHome(R.string.select_group_type, true)
	}

	/**
	 * An item in the list has been selected.  The cached courses are expired and
	 * the parent activity is asked to show the course selection.
	 */
	override fun onGroupTypeClick(index: Int) {
		// Expiring first makes the course screen fetch courses for the newly chosen type instead
		// of showing a list cached for an earlier choice.
		DGStore.expire(DGStore.Area.GROUP_COURSES)
		baseActivity?.processActionQueue(QueueItemDGroupsCourseSelect(index))
	}
}
