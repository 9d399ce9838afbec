/*
 * Shows one sermon's title, speaker and date beside an editable free-form note, for the id passed
 * in the "SermonNoteID" argument. FreeFormRunnable loads the note, and its success callback fills
 * the views from SermonStore before attaching the text watcher. The submit image, the save dialog
 * and the delete menu item each run their own runnable with an inline listener. The shared
 * noteHasBeenChanged flag decides whether onResume reloads the note and whether the back button
 * asks to save first.
 */
package com.dalrinex.base.sermon

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ShareCompat
import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.sermon.adapters.SermonEntriesAdapter
import com.dalrinex.base.sermon.runnables.FreeFormDeleteRunnable
import com.dalrinex.base.sermon.runnables.FreeFormRunnable
import com.dalrinex.base.sermon.runnables.FreeFormUpdateRunnable
import com.dalrinex.base.sermon.store.SermonStore

class SermonFreeFormNotesFragment : BaseFragment(), LoaderListener {

    /**
     * Stays 0 when the arguments are missing or lack the "SermonNoteID" key, and that 0 is still
     * passed to every runnable.
     */
    private var notesID = 0
    private var sermonEntriesET: EditText? = null
    private var sermonTitle: TextView? = null
    private var sermonPreacher: TextView? = null
    private var sermonDate: TextView? = null
    private var sermonSubmitIV: ImageView? = null
    private var adapterEntries: SermonEntriesAdapter? = null

    /**
     * Set by the text watcher and cleared only by a successful save from the submit image.
     */
    private var noteHasBeenChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        AnalyticsHelper.logScreenView("Sermon Notes: My Notes")
        baseActivity?.setTitleAndHome(getString(R.string.sermonnotes_my_notes), true)
        // The Elvis fallback covers a null arguments bundle, and getInt's default covers a missing
        // key.
        notesID = arguments?.getInt("SermonNoteID", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? { val rootView = inflater.inflate(R.layout.fragment_sermon_freeformnotes, container, false)
        sermonTitle = rootView.findViewById(R.id.tvSermonTitle)
        sermonPreacher = rootView.findViewById(R.id.tvSermonPreacherName)
        sermonDate = rootView.findViewById(R.id.tvSermonDate)
        sermonEntriesET = rootView.findViewById(R.id.etSermonEntriesEnterText)
        sermonSubmitIV = rootView.findViewById(R.id.ivSermonSubmitImage)
        // Runs after the EditText is bound so that requestFocus has a view to focus.
        updateKeyboard(true)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Reloads the notes on resume only when there are no unsaved edits, since onLoaderSuccess
        // refreshes the display from SermonStore and would overwrite the text in the box.
        if (!noteHasBeenChanged) FreeFormRunnable(notesID).execute(this)
        // The listener is set again on each resume and always posts the box's current text, not
        // the stored copy.
        sermonSubmitIV?.setOnClickListener {
            FreeFormUpdateRunnable(notesID, sermonEntriesET?.text.toString()).execute(object:
                LoaderListener {
                override fun onLoaderSuccess(request: LoaderRunnable) {
                    SnackBarHelper.showNotification(view, getString(R.string.sermonnotes_freeform_saved_your_note), true)
                    // Clearing the flag lets a later resume reload the note and lets back pop
                    // without a dialog.
                    noteHasBeenChanged = false
                }

                override fun onLoaderFailed(request: LoaderRunnable) {
                }
            })
        }
        // Shows whatever SermonStore holds right now, and the loader's success callback refreshes
        // the views again once loading finishes.
        if (!noteHasBeenChanged) updateDisplay()
        updateKeyboard(true)

        // this callback is to track when the back button is pressed
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    // Handle the back button event
                    if (noteHasBeenChanged ) {

                        // if note has not been saved and if it is different from the saved one - show confirmation dialog otherwise pop it
                        var showDialog = false

                        // Compares the edit box with the stored copy, so typing a change and then
                        // undoing it pops without a dialog.
                        val savedNotes = SermonStore.getFreeFormNotes()

                        if (!savedNotes.isNullOrEmpty()) {
                            if (!savedNotes.equals(sermonEntriesET?.text.toString())) {
                                showDialog = true
                            }
                        } else {
                            // With no stored note, the dialog appears only if the box has at least
                            // one character; an empty box over an empty store just pops.
                            if ( SermonStore.getFreeFormNotes().isNullOrEmpty() && sermonEntriesET?.text!!.length > 0 ) {
                                showDialog = true
                            }
                        }

                        if (showDialog) {
                            getSaveConfirmationDialog(context)
                        }
                        else {
                            baseActivity?.popFragment()
                        }
                    }
                    else {
                        baseActivity?.popFragment()
                    }
                }
            }
        // Passing this fragment as the lifecycle owner ties the callback to the fragment's
        // lifecycle, so it is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }
    override fun onDestroy() {
        super.onDestroy()
        updateKeyboard(false)
    }

    override fun onStop() {
        super.onStop()
        updateKeyboard(false)
    }

    fun updateDisplay() {
        adapterEntries?.notifyDataSetChanged()
        sermonTitle?.text = SermonStore.getDetails()?.title
        sermonPreacher?.text = SermonStore.getDetails()?.speaker
        // Replaces the character at index 12 with a line break, so the formatted date must be at
        // least 13 characters long or replaceRange throws; for a 20-character string, characters
        // 0–11 stay, then a newline, then characters 13–19.
        sermonDate?.text = SermonStore.getDetails()?.dateFormatted?.replaceRange(12, 13, "\n")?.toString()
        sermonEntriesET?.setText(SermonStore.getFreeFormNotes())
        // Puts the cursor after the last character, so a 5-character note gets selection 5.
        sermonEntriesET?.setSelection(sermonEntriesET!!.text.length)
        baseActivity?.setTitleAndHome(getString(R.string.sermonnotes_my_notes), true)
    }

    private fun updateKeyboard(showKeyboard: Boolean) {
        // Focus is requested before the keyboard is toggled so the input goes into the notes box.
        if (showKeyboard) { // Open Soft Keyboard
            sermonEntriesET?.setFocusableInTouchMode(true)
            sermonEntriesET?.requestFocus()
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
        } else { // Hide Soft Keyboard
            // Covers both onStop and onDestroy, so the keyboard never stays open after the screen
            // goes.
            keyboardHide(view)
        }
    }

    /**
     * Attached only after loading, so the setText inside that first updateDisplay does not mark
     * the note as changed; later setText calls, such as the one after a delete, do fire it.
     */
    private fun starSermonFreeFormNotesEntryListener() {
        sermonEntriesET?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {
                // Runs every time the user edits the note
                noteHasBeenChanged = true //update flag
            }
        })
    }

    /**
     * Refreshes the views before the watcher is added, which keeps the loaded text from setting
     * noteHasBeenChanged.
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        updateDisplay()
        starSermonFreeFormNotesEntryListener()
    }

    /**
     * The watcher is attached even when loading fails, so edits are still tracked against an empty
     * or stale note.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        starSermonFreeFormNotesEntryListener()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sermon_freeform_notes_topbar, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.sermonFreeFormNotesDelete -> {
                getDeleteConfirmationDialog(context)
            }
            R.id.sermonFreeFormNotesShare -> {
                updateKeyboard(false)
                // The shared text is the title, speaker and date on separate lines, then a blank
                // line, then the note body.
                ShareCompat.IntentBuilder.from(activity as Activity)
                    .setType("text/plain")
                    .setChooserTitle(getString(R.string.sermonnotes_freeform_share_my_notes))
                    .setText("" +
                            SermonStore.getDetails()?.title +"\n" +
                            SermonStore.getDetails()?.speaker +"\n" +
                            SermonStore.getDetails()?.dateFormatted +"\n" + "\n" +
                            sermonEntriesET?.text)
                    .startChooser()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the delete and share items as handled, and every other item goes to
        // the superclass.
        return true
    }

    //Delete a note entry should throw a pop up confirmation to verify if user wanted to delete it or not
    fun getDeleteConfirmationDialog(context: Context?) {
        // context!! throws if the fragment is no longer attached when the dialog is built.
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(getString(R.string.sermonnotes_freeform_are_you_sure))
        builder.setPositiveButton(getString(R.string.sermonnotes_freeform_delete)) { dialog, _ ->
            FreeFormDeleteRunnable(notesID).execute(object : LoaderListener {
                override fun onLoaderSuccess(request: LoaderRunnable) {
                    // Empties the stored copy first so that updateDisplay clears the box; that
                    // setText fires the watcher and marks the note as changed.
                    SermonStore.updateFreeFormNotes("")
                    updateDisplay()
                }
                override fun onLoaderFailed(request: LoaderRunnable) { }
            })
            // The dialog closes at once without waiting for the delete runnable to finish.
            dialog.cancel()
        }
        builder.setNegativeButton(R.string.sermonnotes_freeform_cancel) { dialog, which -> dialog.cancel() }
        builder.show()
    }


    //Save a note dialog window
    fun getSaveConfirmationDialog(context: Context?) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(getString(R.string.sermonnotes_freeform_are_you_sure))
        builder.setPositiveButton(getString(R.string.sermonnotes_freeform_save)) { dialog, _ ->
            FreeFormUpdateRunnable(notesID, sermonEntriesET?.text.toString()).execute(object:
                LoaderListener {
                override fun onLoaderSuccess(request: LoaderRunnable) {
                    SnackBarHelper.showNotification(view, getString(R.string.sermonnotes_freeform_saved_your_note), true)
                    // The fragment pops only after a successful save, so a failed save leaves the
                    // user on this screen with their text.
                    baseActivity?.popFragment()
                }

                override fun onLoaderFailed(request: LoaderRunnable) {
                }
            })
            dialog.cancel()
        }
        // Discards the edits and leaves, without touching SermonStore or the saved note.
        builder.setNegativeButton(R.string.sermonnotes_freeform_dont_save) { dialog, _ ->
            baseActivity?.popFragment()
            dialog.cancel()
        }
        builder.show()
    }
}
