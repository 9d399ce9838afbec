/*
 * Shows and saves a meeting's notes in an EditText. The meeting id comes from the arguments; on
 * resume the text comes from DGStore's cache, or GroupMeetingNotesRunnable fetches it and the
 * success callback fills the box from the store. Back press and the save action both send the
 * current text through GroupMeetingNotesSaveRunnable, and the result returns here, where a
 * snackbar is shown only while the fragment is visible. notesShown is reset with each new view and
 * stops later resumes from overwriting edits.
 */
package com.dalrinex.base.dgroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.dgroups.runnables.GroupMeetingNotesRunnable
import com.dalrinex.base.dgroups.runnables.GroupMeetingNotesSaveRunnable
import com.dalrinex.base.dgroups.stores.DGStore

class DGNotesFragment : BaseFragment(), LoaderListener {
    private var meetingID = 0
    private var etNotes: EditText? = null
    private var notesShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        meetingID = arguments?.getInt("DGroupsGroupMeetingID", meetingID) ?: meetingID
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_dgroups_notes, container, false)
        etNotes = view.findViewById(R.id.etNotes)
        // A new view has an empty EditText, so the flag is cleared to let the next resume fill it
        // again.
        notesShown = false
        return view
    }

    override fun onResume() {
        super.onResume()
        setTitleAndHome(R.string.meeting_notes, true)

        // Cached notes are shown at once; otherwise they are fetched and shown from the store when
        // the request succeeds. Once shown, the box is left as it is on later resumes.
        if (!notesShown && DGStore.hasNotes(meetingID)) {
            etNotes?.setText(DGStore.getNotes(meetingID))
            notesShown = true
        } else if (!notesShown) {
            // This indicator is hidden by waitHide in both loader callbacks, whatever the result.
            waitShow(R.string.fetching_notes)
            GroupMeetingNotesRunnable(meetingID)
                    .execute(this)
        }

    }

    override fun onBackPressed() {
        // Saves without waiting while the screen closes; the result arrives later in the callbacks
        // below.
        GroupMeetingNotesSaveRunnable(meetingID, etNotes?.text.toString()).execute(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dgroups_notes, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            GroupMeetingNotesSaveRunnable(meetingID, etNotes?.text.toString()).execute(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        if (request is GroupMeetingNotesRunnable) {
            // Reads the text from DGStore, not from the request, so this depends on the fetch
            // having stored the notes there.
            etNotes?.setText(DGStore.getNotes(meetingID))
            notesShown = true
        } else if (request is GroupMeetingNotesSaveRunnable && isVisible) {
            SnackBarHelper.showNotification(view, R.string.notes_saved)
        }
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        // A failed fetch only hides the indicator and leaves notesShown false, so the next resume
        // tries the fetch again.
        if (request is GroupMeetingNotesSaveRunnable && isVisible) {
            SnackBarHelper.showWarning(view, R.string.notes_not_saved)
        }
    }


}
