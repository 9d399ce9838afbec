/*
 * Shows one session entry of a group meeting, with its question rendered as HTML at the top and an
 * editable list of answers below. onCreate resolves the group, meeting and entry from DGStore
 * using the fragment arguments, and it must run before onCreateView because updateDisplay reads
 * the entry. The add menu action appends a blank answer. A long press offers to delete an answer:
 * saved answers are deleted through MeetingAnswerDeleteRunnable and removed in onLoaderSuccess.
 * Every change ends in updateDisplay, which rebuilds the answer rows and refreshes the menu.
 */
package com.dalrinex.base.dgroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.dgroups.objects.Meeting
import com.dalrinex.base.dgroups.objects.MeetingAnswer
import com.dalrinex.base.dgroups.objects.SessionSectionEntry
import com.dalrinex.base.dgroups.runnables.MeetingAnswerDeleteRunnable
import com.dalrinex.base.dgroups.stores.DGStore
import com.dalrinex.base.dgroups.views.EntryHTMLView
import com.dalrinex.base.dgroups.views.EntryTextEditView

class DGEntryFragment: BaseFragment(), View.OnLongClickListener, View.OnClickListener, LoaderListener {

    private var groupID: Int = -1
    private var meetingID: Int = -1
    private var meeting: Meeting = Meeting()
    private var entryID: Int = -1
    private var entry: SessionSectionEntry = SessionSectionEntry()
    private var llQuestion: LinearLayout? = null
    private var llAnswers: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // getInt falls back to the current value when the key is missing, and the elvis covers a
        // null Bundle, so any missing ID stays -1.
        groupID = arguments?.getInt("DGroupsGroupID", groupID)?: groupID
        meetingID = arguments?.getInt("DGroupsGroupMeetingID", meetingID)?: meetingID
        entryID = arguments?.getInt("DGroupsEntryID", entryID)?: entryID

        // The entry is looked up once here and then read directly by updateDisplay and the menu
        // and loader callbacks.
        meeting = DGStore.getGroupForID(groupID).getMeetingForID(meetingID)
        entry = meeting.session.getEntry(entryID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_dgroups_entry, container, false)

        llQuestion = view.findViewById(R.id.llQuestion)
        llAnswers = view.findViewById(R.id.llAnswers)

        // Passes the container because the fragment's own view is not yet set inside onCreateView.
        // If the container is null, updateDisplay finds no parent and draws nothing.
        updateDisplay(true, container, false)

        return view
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onClick(v: View) {
        when (v) {
            is EntryTextEditView -> v.setEditable(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dgroups_entries, menu)
    }

    override fun onLongClick(v: View): Boolean {
        when (v) {
            is EntryTextEditView -> {
                val ss: Array<CharSequence> = arrayOf(getString(R.string.delete))

                val builder = DialogBuilder(activity)
                builder.setCustomTitle(DialogTitle(activity, R.string.options))

                builder.setItems(ss) { _, i ->
                    if (i == 0) {
                        // This is the position given to the row when it was built. onLoaderSuccess
                        // later removes the answer at this index, so long-pressing the third row
                        // sends 2.
                        val position = v.getIndex()
                        val answer = v.getAnswer()

                        // Saved answers are deleted on the server; unsaved ones are only dropped locally
                        if (answer.id > 0) {
                            val runnable = MeetingAnswerDeleteRunnable(v.getAnswer().id)
                            runnable.index = position
                            runnable.execute(this)
                        } else {
                            this.entry.answers.remove(answer)
                            updateDisplay(false, null, false)
                        }
                    }
                }
                builder.show()

                return true
            }
            else -> return false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_add) {
            // Appends a blank answer tied to this meeting and entry, then redraws with editNew so
            // that the new last row opens for editing.
            entry.answers.add(MeetingAnswer(meeting.id, entry.id))

            updateDisplay(false, null, true)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val action = menu.findItem(R.id.action_add)
        // findItem may return null, hence the safe call. The action hides once the entry reports
        // it is at its limit.
        action?.isVisible = !entry.isAtLimit()
    }

    private fun updateDisplay(refreshQuestion: Boolean, vg: ViewGroup?, editNew : Boolean) {
        // Uses the supplied parent, or else the root of the fragment's view. Later calls pass null
        // and rely on that root, and the method returns silently if neither exists.
        val viewGroup = vg ?: (view?.rootView as? ViewGroup) ?: return
        // Set Title
        baseActivity?.setTitleAndHome(this.entry.appTitle, true)

        if (refreshQuestion) {
            llQuestion?.removeAllViews()
            val view = EntryHTMLView(activity, viewGroup)
            view.setEntry(meeting.id, entry)
            view.hideAnswers()
            llQuestion?.addView(view)
        }

        llAnswers?.removeAllViews()

        var index = 0
        // Each answer gets a fresh row tagged with its position. This fragment listens on every
        // row, so a tap makes the row editable and a long press opens the delete dialog.
        while (entry.answers.size > index) {
            val answer = entry.answers[index]!!

            val view = EntryTextEditView(activity, viewGroup)
            view.setAnswer(this.entry, answer, index)
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)
            // Only the last row is opened, and only when editNew is set; with three answers, just
            // the row at index 2 qualifies.
            if (entry.answers.indexOf(answer) == entry.answers.size - 1 && editNew) {
                view.setEditable(true)
            }
            llAnswers?.addView(view)
            index++
        }

       // Makes onPrepareOptionsMenu run again so that the add action's visibility follows the new
       // answer count.
       baseActivity?.invalidateOptionsMenu()
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        if (request is MeetingAnswerDeleteRunnable) {
            // Removes the answer by the index captured when the delete started, not by the
            // answer's id.
            this.entry.answers.removeAt(request.index)
            updateDisplay(false, null, false)
        }
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
    }
}
