/*
 * Shows one meeting's session entries and header. It reads the group and meeting IDs from the
 * arguments, then resolves both from DGStore on each resume. If the group is not cached yet, it
 * first fetches person details and the group list. Each user action becomes a queue item passed to
 * the host activity's processActionQueue. This fragment is also the LoaderListener for most
 * runnables: a GroupListRunnable result resolves the meeting, and a GroupMeetingCompleteRunnable
 * result pops back to DGLandingFragment.
 */
package com.dalrinex.base.dgroups

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomappbar.BottomAppBar
import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.ChromeTabHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.dgroups.adapters.LandingAdapter
import com.dalrinex.base.dgroups.objects.Group
import com.dalrinex.base.dgroups.objects.Meeting
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsEntry
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsGroupDetails
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsMeetingComplete
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsMeetingList
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsMeetingSession
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsNotes
import com.dalrinex.base.dgroups.runnables.GroupListRunnable
import com.dalrinex.base.dgroups.runnables.GroupMeetingCompleteRunnable
import com.dalrinex.base.dgroups.runnables.GroupMeetingNotesRunnable
import com.dalrinex.base.dgroups.runnables.MeetingHighlightUpdateRunnable
import com.dalrinex.base.dgroups.runnables.PersonDetailsRunnable
import com.dalrinex.base.dgroups.stores.DGStore

/**
 * This fragment shows the overview of a meeting's session entries, also handling
 * the event for the start meeting button to launch a [QueueItemDGroupsMeetingSession] queue item.
 */
class DGMeetingLandingFragment : BaseFragment(),
    LandingAdapter.Listener,
    LoaderListener,
    View.OnClickListener,
    Toolbar.OnMenuItemClickListener {

    /** Stores the group ID to determine content. */
    private var groupID = 0

    /** Stores the meeting ID to determine content. */
    private var meetingID = 0

    /** Stores the current group object to present information accordingly on the layout. */
    var group = Group()

    /** Stores the current meeting object to present information accordingly on the layout. */
    var meeting = Meeting()

    /** Recycler view that presents the meeting session. */
    private var rvLandingEntries: RecyclerView? = null

    /** Bottom app bar for the action menu. */
    private var babMenu: BottomAppBar? = null

    /** Text view for the session name. */
    private var tvSessionName: TextView? = null

    /** Text view for the meeting info, formatted as date and time followed by location. */
    private var tvMeetingInfo: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Missing arguments keep the default 0. A meetingID of 0 is later read as "use the group's
        // current meeting" in assignGroupAndMeeting.
        groupID = this.arguments?.getInt("DGroupsGroupID", groupID) ?: groupID
        meetingID = this.arguments?.getInt("DGroupsGroupMeetingID", meetingID) ?: meetingID
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val vLayout = inflater.inflate(R.layout.fragment_dgroups_meeting_landing, container, false)

        tvSessionName = vLayout.findViewById(R.id.tvSessionName)
        tvMeetingInfo = vLayout.findViewById(R.id.tvMeetingInfo)

        val layoutManager = LinearLayoutManager(activity)

        rvLandingEntries = vLayout.findViewById(R.id.rvLandingEntries)
        rvLandingEntries?.layoutManager = layoutManager
        rvLandingEntries?.itemAnimator = DefaultItemAnimator()

        // The start button is routed to onClick below, which only acts on R.id.bStartMeeting.
        vLayout.findViewById<Button>(R.id.bStartMeeting).setOnClickListener(this)

        babMenu = vLayout.findViewById(R.id.babMenu)
        // The replaced bottom menu's items go to onMenuItemClick. Its navigation icon is set
        // separately in updateDisplay once the group's leader status is known.
        babMenu?.replaceMenu(R.menu.dgroups_meeting_landing_bottom)
        babMenu?.setOnMenuItemClickListener(this)

        return vLayout
    }

    override fun onResume() {
        super.onResume()

        setTitleAndHome(R.string.meeting_overview, true)

        // A group id of 0 from the store means the group is not loaded. In that case the display
        // is filled later, when GroupListRunnable succeeds and onLoaderSuccess calls
        // assignGroupAndMeeting.
        group = DGStore.getGroupForID(groupID)
        if(group.id == 0) {
            waitShow(R.string.fetching_session)
            PersonDetailsRunnable().execute(this)
            GroupListRunnable().execute(this)
        }else {
            assignGroupAndMeeting()
        }
    }

    /** Starts the meeting session when the start button is clicked. */
    override fun onClick(v: View) {
        if (v.id == R.id.bStartMeeting) {
            // This uses group.id and meeting.id as resolved on resume. Before that they are the
            // default objects' values.
            baseActivity?.processActionQueue(
                QueueItemDGroupsMeetingSession(group.id, meeting.id)
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dgroups_meeting_landing, menu)
    }

    /** Handles a clicked entry by its type: 3 opens the entry, 4 and 5 open its link. */
    override fun onEntryClick(index: Int) {
        // Taps are ignored once the meeting is complete. Long presses still work, but they check
        // each entry's own isComplete instead.
        if(meeting.isComplete) {
            return
        }
        // index is the adapter position. getLandingAtIndex maps it to a section index, and that
        // section index is what getEntry and QueueItemDGroupsEntry take. Entry types other than 3,
        // 4 and 5 do nothing.
        val sectionIndex = meeting.session.getLandingAtIndex(index)
        val entry = meeting.session.getEntry(sectionIndex)
        when (entry.type) {
            3 -> {
                baseActivity?.processActionQueue(
                    QueueItemDGroupsEntry(groupID, meetingID, sectionIndex)
                )
            }
            4, 5 -> {
                ChromeTabHelper.showInChromeTab(context, entry.link)
            }
        }
    }

    override fun onEntryLongClick(index: Int) {
        val sectionIndex = meeting.session.getLandingAtIndex(index)
        val entry = meeting.session.getEntry(sectionIndex)
        // Completed entries cannot be given a new highlight.
        if(entry.isComplete) { return }

        val dialog = DialogBuilder(context)
        dialog.setCustomTitle(DialogTitle(context, R.string.set_highlight))

        // The dialog's item position i selects the same position in group.getHighlightAtIndex, so
        // both lists must share one order.
        dialog.setItems(group.getHighlightList(), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int ) {
                val highlight = group.getHighlightAtIndex(i)
                // This runs with its own listener rather than the fragment's. On success only this
                // entry's color changes and only row index is redrawn, instead of rebuilding the
                // adapter. On failure the entry is left unchanged.
                MeetingHighlightUpdateRunnable(
                    meeting.id,
                    entry.id,
                    highlight.id,
                    highlight.getColor(false)
                ).execute(object: LoaderListener {
                    override fun onLoaderSuccess(request: LoaderRunnable?) {
                        // The stored color is the one the runnable returns, not the highlight
                        // color sent with the request.
                        entry.setHighlightColor(false,(request as MeetingHighlightUpdateRunnable).highlightEntryColor)
                        rvLandingEntries?.adapter?.notifyItemChanged(index)
                    }

                    override fun onLoaderFailed(request: LoaderRunnable?) {
                    }

                })
            }
        })

        dialog.show()
    }


    /** Opens the meeting list or the group details from the bottom menu. */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_meetings -> {
                // The menu click counts as handled only if the activity exists and
                // processActionQueue returns true.
                return baseActivity?.processActionQueue(
                    QueueItemDGroupsMeetingList(groupID)
                ) ?: false
            }
            R.id.action_details -> {
                return baseActivity?.processActionQueue(
                    QueueItemDGroupsGroupDetails(groupID, meetingID)
                ) ?: false
            }
        }
        return false
    }

    /** Opens the meeting notes when the notes item is clicked. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.action_notes) {
            baseActivity?.processActionQueue(
                QueueItemDGroupsNotes(meeting.id)
            )
            return true
        }
        // Items other than notes fall through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    private fun assignGroupAndMeeting() {
        group = DGStore.getGroupForID(groupID)
        // When no meeting was given, the current meeting's id is written back to meetingID. Later
        // queue items (entry, details, complete) then carry the real ID rather than 0.
        if (meetingID == 0) {
            meeting = group.getCurrentMeeting()
            meetingID = meeting.id
        }
        else {
            meeting = group.getMeetingForID(meetingID)
        }
        updateDisplay()
    }

    private fun updateDisplay() {

        // A fresh adapter is built on every call, so the whole list rebinds instead of single
        // rows.
        val sessionAdapter = LandingAdapter(this, meeting)

        rvLandingEntries?.adapter = sessionAdapter

        val session = meeting.session

        tvSessionName?.text = session.title
        tvMeetingInfo?.text = "${meeting.dateTime} - ${meeting.location}"

        // The navigation icon has three cases. A leader of an unfinished meeting gets a check that
        // queues completion with true. A leader of a completed meeting gets attendance, queued
        // with false. Anyone else gets no icon and no action.
        if(group.isLeader() && !meeting.isComplete) {
            babMenu?.setNavigationIcon(R.drawable.vector_icon_check_only)
            babMenu?.setNavigationOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    baseActivity?.processActionQueue(
                        QueueItemDGroupsMeetingComplete(meetingID, true)
                    )
                }

            })
        }
        else if(group.isLeader()) {
            //We're a leader, but the meeting has been marked 'complete'  ->  change to take attendance
            babMenu?.setNavigationIcon(R.drawable.vector_icon_take_attendance)
            babMenu?.setNavigationOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    baseActivity?.processActionQueue(
                        QueueItemDGroupsMeetingComplete(meetingID, false)
                    )
                }

            })

        }
        else {
            //We're not the leader of the group
            babMenu?.navigationIcon = null
        }

        // Notes are requested only when DGStore has none for this meeting. Their result reaches
        // onLoaderSuccess, which has no branch for this runnable and only hides the wait
        // indicator.
        if(!DGStore.hasNotes(meeting.id)) {
            GroupMeetingNotesRunnable(meeting.id).execute(this)
        }


    }

    /**
     * Every successful loader hides the wait indicator before the type-specific handling below.
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        when (request) {
            is GroupMeetingCompleteRunnable -> {
                baseActivity?.popToFragment(
                    DGLandingFragment::class.java.simpleName
                )
            }
            is MeetingHighlightUpdateRunnable -> {
                // The long-press path uses its own listener, so this branch runs only for a
                // MeetingHighlightUpdateRunnable executed with this fragment as listener. It
                // rebuilds the whole display.
                updateDisplay()
            }
            is GroupListRunnable -> {
                // The group list has now been fetched, so the group and meeting are looked up
                // again from DGStore and the screen is filled.
                assignGroupAndMeeting()
            }
        }
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        // A failure only hides the indicator. There is no retry, so an unloaded group keeps its
        // default object and the screen stays empty.
        waitHide()
    }

}
