package com.dalrinex.base.dgroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.dgroups.adapters.MeetingsListAdapter
import com.dalrinex.base.dgroups.objects.Group
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsMeetingLanding
import com.dalrinex.base.dgroups.stores.DGStore

/**
 * This class handles the display of the meetings for a particular group.
 * This handles the listener for [MeetingsListAdapter.Listener] and will create a queue item
 * to go to the landing page.
 */
class DGMeetingListFragment : BaseFragment(),
    MeetingsListAdapter.Listener {

    /** Stores the recycler view of the meeting. */
    private var rvRecyclerView: RecyclerView? = null

    /** Group id to display on the screen. */
    private var groupID = 0

    /** Stores the group object to be used. */
    private var group = Group()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves groupID 0.
        groupID = arguments?.getInt("DGroupsGroupID", groupID) ?: groupID
        // The group is read once here; later store changes are not picked up by this fragment
        // until it is created again.
        group = DGStore.getGroupForID(groupID)
    }

    // Inflate the layout for this fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vLayout = inflater.inflate(R.layout.fragment_dgroups_meetings, container, false)

        val layoutManager = LinearLayoutManager(activity)

        rvRecyclerView = vLayout.findViewById(R.id.rvRecyclerView)
        rvRecyclerView?.layoutManager = layoutManager
        rvRecyclerView?.itemAnimator = DefaultItemAnimator()

        return vLayout
    }

    override fun onResume() {
        super.onResume()
        // The title comes from the group cached in onCreate.
        setTitleAndHome(group.name,true)
        updateAdapter()
    }

    /** Start a new queue item for opening the landing page of the selected meeting. */
    override fun onMeetingClick(index: Int) {
        // The index must match MeetingsListAdapter's order, which is built from the same groupID.
        val meeting = group.getMeetingAtIndex(index)
        baseActivity?.processActionQueue(
            QueueItemDGroupsMeetingLanding(groupID, meeting.id)
        )
    }

    private fun updateAdapter() {
        // A new adapter on each resume rebinds the list to the store's current meetings.
        val meetingAdapter = MeetingsListAdapter(this,groupID)
        rvRecyclerView?.adapter = meetingAdapter
    }


}
