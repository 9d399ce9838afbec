/*
 * Shows one section of a meeting session as a list and turns taps on its rows into actions. The
 * group, meeting and section are read lazily from DGStore on first use and passed to
 * SectionAdapter, which calls back through the Listener methods below. A tap queues the entry
 * screen or opens a link, a long press saves a highlight through MeetingHighlightUpdateRunnable
 * and redraws that row, and the complete button queues a meeting-complete item. As a
 * LoaderListener it hides the wait indicator when a request ends, and after
 * GroupMeetingCompleteRunnable succeeds it pops back to DGLandingFragment.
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
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.ChromeTabHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.dgroups.adapters.SectionAdapter
import com.dalrinex.base.dgroups.objects.SessionSection
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsEntry
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsMeetingComplete
import com.dalrinex.base.dgroups.runnables.GroupMeetingCompleteRunnable
import com.dalrinex.base.dgroups.runnables.MeetingHighlightUpdateRunnable
import com.dalrinex.base.dgroups.stores.DGStore

/**
 * One section page of the session pager. Its group, meeting and section index travel in the
 * arguments and are resolved from DGStore, so the framework can re-create it.
 */
class DGMeetingSectionFragment() : BaseFragment(), SectionAdapter.Listener, LoaderListener {
    /**
     * The keys written here must match the ones the lazy properties below read back; renaming a
     * key on one side only breaks the lookup.
     */
    constructor(groupID: Int, meetingID: Int, sectionIndex: Int) : this() {
        arguments = Bundle().apply {
            putInt("DGroupsGroupID", groupID)
            putInt("DGroupsGroupMeetingID", meetingID)
            putInt("DGroupsSectionIndex", sectionIndex)
        }
    }

    /**
     * Lazy, so nothing is looked up until first use, which comes after the arguments are set;
     * requireArguments throws if the fragment was made without them.
     */
    private val group by lazy { DGStore.getGroupForID(requireArguments().getInt("DGroupsGroupID")) }
    private val meeting by lazy { group.getMeetingForID(requireArguments().getInt("DGroupsGroupMeetingID")) }
    /**
     * An index past the end gives an empty SessionSection instead of throwing; for example, index
     * 7 in a session with 5 sections shows an empty page.
     */
    private val section by lazy { meeting.session.sections.getOrElse(requireArguments().getInt("DGroupsSectionIndex")) { SessionSection() } }
    var rvRecyclerView: RecyclerView? = null
    /**
     * Built on first access in onCreateView and then reused when the view is created again, with
     * this fragment as its listener.
     */
    private val adapter by lazy { SectionAdapter(this, meeting.id, meeting.session, section) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_dgroups_section, container, false)

        //Setup the layout Manager
        val manager = LinearLayoutManager(activity)

        //Set up the recylerview
        rvRecyclerView = view.findViewById(R.id.rvRecyclerView)
        // Keeps up to 15 rows that have scrolled off screen bound, so scrolling back does not
        // rebind them.
        rvRecyclerView?.setItemViewCacheSize(15)
        rvRecyclerView?.itemAnimator = DefaultItemAnimator()
        rvRecyclerView?.layoutManager = manager
        rvRecyclerView?.adapter = adapter


        return view
    }

    override fun onCompleteClick() {
        // Only queues the item; what the true flag does is decided by
        // QueueItemDGroupsMeetingComplete.
        getBaseActivity()?.processActionQueue(QueueItemDGroupsMeetingComplete(meeting.id, true))
    }

    override fun onEntryClick(index: Int) {
        // Taps do nothing once the meeting is complete, and entry types other than 3, 4 and 5 fall
        // through the when with no action.
        if (meeting.isComplete) return
        // The index is a row position in this section; it is mapped to an entry id and the entry
        // is then looked up in the session.
        val entryID = section.entryAtIndex(index)
        val entry = meeting.session.getEntry(entryID)
        // Type 3 opens the entry screen, types 4 and 5 open their link
        when (entry.type) {
            3 -> getBaseActivity()?.processActionQueue(QueueItemDGroupsEntry(group.id, meeting.id, entryID))
            4 -> ChromeTabHelper.showInChromeTab(context, entry.link)
            5 -> ChromeTabHelper.showInChromeTab(context, entry.link)
        }


    }
    override fun onEntryLongClick(index: Int) {
        val entryID = section.entryAtIndex(index)
        val entry = meeting.session.getEntry(entryID)

        // Unlike a tap, a long press is blocked by the entry's own completion rather than the
        // meeting's.
        if (entry.isComplete) return

        val builder = DialogBuilder(context)
        builder.setCustomTitle(DialogTitle(context, R.string.set_highlight))
        // The dialog lists the group's highlights, and the chosen position i is mapped back with
        // getHighlightAtIndex, so both calls must return highlights in the same order.
        builder.setItems(group.getHighlightList()) { _, i ->
            val highlight = group.getHighlightAtIndex(i)
            MeetingHighlightUpdateRunnable(meeting.id, entry.id, highlight.id, highlight.getColor(false))
                    .execute(object : LoaderListener {
                        override fun onLoaderSuccess(request: LoaderRunnable) {
                            // The local colour changes only after the request succeeds, and only
                            // that row is redrawn; a failure leaves the row unchanged without any
                            // message.
                            entry.setHighlightColor(false, highlight.getColor(false))
                            rvRecyclerView?.adapter?.notifyItemChanged(index)
                        }

                        override fun onLoaderFailed(request: LoaderRunnable) {}
                    })
        }
        builder.show()
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        // Only the completion request navigates away; any other finished request just hides the
        // indicator.
        if (request is GroupMeetingCompleteRunnable) getBaseActivity()?.popToFragment(DGLandingFragment::class.simpleName!!)
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }
}
