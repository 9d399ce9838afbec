/*
 * Shows a meeting's session as a pager with one DGMeetingSectionFragment page per session section.
 * onCreate reads the group and meeting ids from the arguments and resolves them from DGStore, and
 * onCreateView then builds FragmentAdapter from that meeting, so onCreate must run first. Each
 * resume sets the title from the session and notifies the adapter. The notes menu item queues the
 * notes screen for the meeting.
 */
package com.dalrinex.base.dgroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.dgroups.objects.Group
import com.dalrinex.base.dgroups.objects.Meeting
import com.dalrinex.base.dgroups.objects.SessionSection
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsNotes
import com.dalrinex.base.dgroups.stores.DGStore

class DGMeetingSessionFragment : BaseFragment() {

    private var group: Group = Group()
    private var meeting: Meeting = Meeting()
    private var vpPager: ViewPager? = null
    private var adapter: FragmentAdapter? = null

    private var groupID = 0
    private var meetingID = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // If an argument is missing, the id stays 0.
        groupID = arguments?.getInt("DGroupsGroupID", groupID) ?: groupID
        meetingID = arguments?.getInt("DGroupsGroupMeetingID", meetingID) ?: meetingID
        group = DGStore.getGroupForID(groupID)
        // A meeting id of 0 means no meeting was named, so the group's current meeting is used.
        meeting = if (meetingID == 0) group.getCurrentMeeting() else group.getMeetingForID(meetingID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dgroups_session, container, false)
        // Uses the child fragment manager so the pages belong to this fragment; a new adapter is
        // made each time the view is created.
        adapter = FragmentAdapter(childFragmentManager, group, meeting)
        vpPager = view.findViewById(R.id.pager)
        // Keeps up to five pages on each side of the current one alive; in a session of six
        // sections, every page stays alive.
        vpPager?.offscreenPageLimit = 5
        vpPager?.adapter = adapter
        return view
    }

    override fun onResume() {
        super.onResume()
        setTitleAndHome(meeting.session.title, true)
        updateAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dgroups_meeting, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_notes) {
            getBaseActivity()?.processActionQueue(QueueItemDGroupsNotes(meeting.id))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateAdapter() {
        // The adapter fills its lists once in init, so this refreshes the pager over the same
        // pages; sections added to the meeting later only appear once a new adapter is built.
        adapter?.notifyDataSetChanged()
    }


    /**
     * With this behaviour only the visible page is resumed, and the other pages go no further than
     * started.
     */
    private class FragmentAdapter(fm: FragmentManager, private val group: Group, private val meeting: Meeting) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        val sectionFragments: MutableList<DGMeetingSectionFragment> = ArrayList()
        val sections: MutableList<SessionSection> = ArrayList()

        init {

            // Page fragments are all made up front and kept in step with sections, so page i shows
            // section i and takes its title.
            for ((index, section) in meeting.session.sections.withIndex()) {
                sectionFragments.add(DGMeetingSectionFragment(group.id, meeting.id, index))
                sections.add(section)
            }
        }

        override fun getItem(index: Int): Fragment {
            // The pager calls this only when no fragment is attached for that item id, so after a
            // restore some of the prebuilt instances may never be used.
            return sectionFragments[index]
        }

        override fun getPageTitle(index: Int): CharSequence? {
            return sections[index].title
        }

        override fun getCount(): Int {
            return sectionFragments.size
        }

        /**
         * A stable ID per position lets the pager find the fragment it already added for a page
         * and reattach it instead of adding it again.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }
}
