/*
 * Shows a sermon outline as a list of entries and lets the user type answers into the blanks of
 * the selected entry. onResume starts EntriesRunnable to load the entries into SermonStore and
 * wires up the list, keyboard, edit text, switch and buttons. onLoaderSuccess then redraws the
 * screen, or leaves it when nothing loaded. Tapping an entry sets currentEntryIndex, and
 * currentAnswerIndex then steps through that entry's answer ids in sorted order, each looked up in
 * SermonStore's answer map. Typed text is written back into the store as it changes, and moving
 * past an answer sends it through UserAnswersRunnable.
 */
package com.dalrinex.base.sermon

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.app.ShareCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.util.KeyboardUtils
import com.dalrinex.base.sermon.adapters.SermonEntriesAdapter
import com.dalrinex.base.sermon.objects.Answers
import com.dalrinex.base.sermon.objects.Entries
import com.dalrinex.base.sermon.queue.QueueItemSermonFreeFormNotes
import com.dalrinex.base.sermon.runnables.EntriesRunnable
import com.dalrinex.base.sermon.runnables.UserAnswersRunnable
import com.dalrinex.base.sermon.store.SermonStore
import com.dalrinex.base.sermon.util.SermonNotesUtil

/**
 * Gets load results through LoaderListener and entry taps through the adapter's onActionClick; all
 * answer state lives in SermonStore, and this class keeps only which entry and answer are being
 * edited.
 */
class SermonEntriesFragment : BaseFragment(), LoaderListener, SermonEntriesAdapter.ActionAdapterListener {

    private var sermonEntriesRV: RecyclerView? = null

    /**
     * Mirrors the "show answers" switch; while true, taps on entries are ignored and the adapter
     * draws in its isShowOrig mode.
     */
    private var isShowOrig: Boolean = false
    private var sermonEntriesRL: RelativeLayout? = null
    private var sermonEntriesBottomBarRL: RelativeLayout? = null
    private var sermonEntriesBottomAnswersRL: RelativeLayout? = null
    private var sermonEntriesBottomEditRL: RelativeLayout? = null
    private var sermonEntriesET: EditText? = null
    private var sermonSubmitIV: ImageView? = null
    private var sermonEntriesBackNavIV: ImageView? = null
    private var sermonShowAnswerSW: Switch? = null
    private var sermonShareEntriesIV: ImageView? = null
    private var sermonTitle: TextView? = null
    private var sermonPreacher: TextView? = null
    private var sermonDate: TextView? = null
    private var adapterEntries: SermonEntriesAdapter? = null
    /**
     * Becomes true after the first entry is selected; until then the text watcher writes nothing
     * to the store.
     */
    private var haveInit = false
    /**
     * Comes from the "SermonNoteID" argument and falls back to 0; it is used for loading, sharing
     * and the free-form notes queue item.
     */
    private var notesID = 0
    private val INPUT_TYPE_MAX_LENGTH = 8000
    private val CURRENT_ANSWER_CHARACTER_MAX = 200
    /**
     * Holds the caller name from the arguments only until the first load result, because
     * bypassSermonEntriesPageIfEmpty clears it every time it runs.
     */
    private var fromSermonID = ""
    private var keyboardVisible = false

    /**
     * -1 means no entry has been selected yet; the layout listener skips scrolling while it stays
     * -1.
     */
    private var currentEntryIndex = -1
    /**
     * Position within the entry's answer ids after sorting; every method sorts them the same way,
     * so this index points at the same answer in each of them.
     */
    private var currentAnswerIndex = 0
    /**
     * Nullable because Answers.length may be null; it must hold a value whenever
     * updateSermonEntriesETtoAllCaps runs, because that method unwraps it with !!.
     */
    private var currentAnswerLength : Int ?= CURRENT_ANSWER_CHARACTER_MAX

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //  Set true to enable option menu
        setHasOptionsMenu(true)

        //  Record screen visit to analytics
        AnalyticsHelper.logScreenView("Sermon Notes: Entries")

        (baseActivity as BaseActivity?)?.setTitleAndHome(getString(R.string.sermonnotes_sermon_outline), true)

        // A missing argument bundle or key gives 0 and an empty string.
        notesID = arguments?.getInt("SermonNoteID", 0) ?: 0
        fromSermonID = arguments?.getString("FromSermonID", "") ?: ""

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        //  Defining the view
        val v = inflater.inflate(R.layout.fragment_sermon_entries, container, false)

        // The fragment passes itself so that taps on entries come back through onActionClick.
        adapterEntries = SermonEntriesAdapter(this)

        //  Setup recycler view
        sermonEntriesRV = v.findViewById(R.id.rvEntriesItems)
        sermonEntriesRV?.adapter = adapterEntries
        sermonEntriesRV?.layoutManager = LinearLayoutManager(activity)
        sermonEntriesRV?.itemAnimator = DefaultItemAnimator()

        sermonEntriesRL = v.findViewById(R.id.rlSermonEntries)

        sermonTitle = v.findViewById(R.id.tvSermonTitle)
        sermonPreacher = v.findViewById(R.id.tvSermonPreacherName)
        sermonDate = v.findViewById(R.id.tvSermonDate)

        sermonEntriesET = v.findViewById(R.id.etSermonEntriesEnterText)
        sermonSubmitIV = v.findViewById(R.id.ivSermonSubmitImage)
        sermonShowAnswerSW = v.findViewById(R.id.swSermonEntriesShowAnswers)
        sermonShareEntriesIV = v.findViewById(R.id.ivSermonShareImage)
        sermonEntriesBottomBarRL = v.findViewById(R.id.rlSermonEntriesBottomBar)
        sermonEntriesBottomAnswersRL = v.findViewById(R.id.rlSermonEntriesBottomBarAnswers)
        sermonEntriesBottomEditRL = v.findViewById(R.id.rlSermonEntriesBottomBarEditText)
        sermonEntriesBackNavIV = v.findViewById(R.id.ivSermonBackNav)

        // The switch starts unchecked and the bottom bar starts hidden; passing true hides all
        // three panels, so the empty string is never read.
        sermonShowAnswerSW?.isChecked = false

        updateBottomBarView(true, "")

        return v
    }

    override fun onResume() {
        super.onResume()

        //  Populate Entries Data for View
        EntriesRunnable(notesID).execute(this)
        //  Keyboard Listener Method
        KeyboardUtils.addKeyboardToggleListener(activity, object : KeyboardUtils.SoftKeyboardToggleListener {
            override fun onToggleSoftKeyboard(isVisible: Boolean) {
                // Records the keyboard state so that the scroll listener and onActionClick can
                // check it, shows the edit panel while the keyboard is up, and hides it when the
                // keyboard goes down.
                keyboardVisible = isVisible
                updateBottomBarView(!isVisible, "edit")
                // Calling this with false also resets currentAnswerIndex to 0, so closing the
                // keyboard always sends the next edit back to the entry's first answer.
                updateKeyboard(isVisible)
            }
        })

        //  OnLayout Change Listener to Monitor Height metrics to navigato keyboard and scroll the recyclerview to the current editing object
        sermonEntriesRV?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The list's bottom edge moves up when the keyboard opens. For example, bottom
                // 1100 against oldBottom 1800 scrolls the list back to the selected entry after
                // 100 ms, which lets the resize finish first.
                if (bottom < oldBottom && currentEntryIndex != -1) {
                    sermonEntriesRV?.postDelayed(object : Runnable {
                        override fun run() {
                            sermonEntriesRV?.smoothScrollToPosition(currentEntryIndex)
                        }
                    }, 100)
                }
            }

        })

        //  Scroll Listener to activate the bottom navigation bar - auto open to answer page when scrolled to the bottom of the view.
        sermonEntriesRV?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list is at its end; the answers panel
                // opens there only if the keyboard is closed.
                if (!recyclerView.canScrollVertically(1) && !keyboardVisible) {
                    updateBottomBarView(false, "answers")
                }
            }
        })

        //  Watcher for text changes.
        sermonEntriesET?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Every change, including the setText done by pullAnswer, is saved into the
                // current answer. The guard keeps the load of the first selection from writing
                // anything.
                if (haveInit) {
                    insertTextIntoEntries(currentEntryIndex, s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        //  Listen for the "DONE" button on the edittext view. Submit answer.
        sermonEntriesET?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, actionId: Int, p2: KeyEvent?): Boolean {
                return when (actionId) {                                           // cycle answers
                    // Both the Next and the Done keys save the current answer and move to the next
                    // one, and the event is reported as handled.
                    EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE -> { answerIncrementer()
                        true
                    }
                    else -> false
                }
            }
        })

        //  Listens for "Sermon Show Answers"
        sermonShowAnswerSW?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                isShowOrig = isChecked
                // The adapter has to be redrawn as a whole because this flag changes how every row
                // is drawn.
                adapterEntries?.isShowOrig = isShowOrig
                adapterEntries?.notifyDataSetChanged()
            }
        })

        //  Listens for "Share" selection
        sermonShareEntriesIV?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                shareLink(notesID)
            }
        })

        //  Listens for "Submit Answer"
        sermonSubmitIV?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                answerIncrementer()
            }
        })

        //  Listens for "Back Navigation"
        sermonEntriesBackNavIV?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Moving back does not save the current text through UserAnswersRunnable; only
                // answerIncrementer does that.
                answerDecrementer()
            }
        })

        //  Update UI to present the data
        updateDisplay()
    }

    fun updateSermonEntriesETtoAllCaps() {
        // The length limit is the current answer's own length, so a blank can take no more
        // characters than its answer has.
        sermonEntriesET?.filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(currentAnswerLength!!))
        sermonEntriesET?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
    }

    fun updateSermonEntriesETtoCapSentenses() {
        // Type 3 entries take free text up to INPUT_TYPE_MAX_LENGTH characters, with no upper-case
        // filter.
        sermonEntriesET?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(INPUT_TYPE_MAX_LENGTH))
        sermonEntriesET?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
    }

    /**
     * Sends the current answer's text through UserAnswersRunnable and then moves forward. With 3
     * answers at index 2, 2 + 1 >= 3 wraps the index to 0 and closes the keyboard and bar. An
     * entry with a single answer is saved and closed at once. currentEntryIndex must point at a
     * loaded entry, because get is called here without a try block.
     */
    fun answerIncrementer() {
        //  Save Entered Info from Edit Text, before designating action
        val entryAnswers: List<Int>? = SermonStore.getEntries()?.get(currentEntryIndex)?.answers?.sorted()
        val answerMap = SermonStore.getAnswersArrayMap()
        if (entryAnswers != null && entryAnswers.isNotEmpty()) {
            if (entryAnswers.size > 1) {
                //  Have more than 1 possible selection for this entry

                val currentAnswer: Answers? = answerMap[entryAnswers[currentAnswerIndex]]
                UserAnswersRunnable(currentAnswer?.id, currentAnswer?.user).execute(this)

                //  Increment to Next Answer
                if (currentAnswerIndex + 1 >= entryAnswers.size) {

                    currentAnswerIndex = 0

                    updateKeyboard(false)
                    updateBottomBarView(true, "edit")

                } else currentAnswerIndex += 1
                // The new index may point at an answer with a different length, so the filter
                // limit is worked out again before the input type is refreshed.
                refreshCurrentAnswerLength()

            } else {

                //  Only Ever Have 1 Selection, Keyboard Selection is the only option. Pull requested answer.
                val currentAnswer: Answers? = answerMap[entryAnswers[currentAnswerIndex]]
                UserAnswersRunnable(currentAnswer?.id, currentAnswer?.user).execute(this)

                // Resets currentAnswerIndex to 0, which keeps the single-answer entry at its only
                // answer.
                updateKeyboard(false)
                updateBottomBarView(true, "edit")

            }
        }
        // These run even when the entry has no answers; pullAnswer then clears the text field.
        checkForEntryTypeAndRefreshInputType()
        pullAnswer()
    }

    /**
     * Mirrors answerIncrementer without the wrap: index 2 goes to 1, while index 0, or an entry
     * with a single answer, closes the keyboard and bar instead of moving.
     */
    fun answerDecrementer() {
        //  Setup Answer Check and Answer Array List
        val entryAnswers: List<Int>? = SermonStore.getEntries()?.get(currentEntryIndex)?.answers?.sorted()

        if (entryAnswers != null && entryAnswers.isNotEmpty()) {
            if (entryAnswers.size > 1) {
                //  Have more than 1 possible selection for this entry

                //  Decrement to Previous Answer
                if (currentAnswerIndex == 0) {

                    updateKeyboard(false)
                    updateBottomBarView(true, "edit")

                } else currentAnswerIndex -= 1

            } else {

                //  Only Ever Have 1 Selection, Keyboard Selection is the only option. Pull requested answer.
                updateKeyboard(false)
                updateBottomBarView(true, "edit")

            }
        }
        refreshCurrentAnswerLength()
        checkForEntryTypeAndRefreshInputType()
        pullAnswer()
    }

    fun shareLink(notesID: Int?) {
        val shareLink = "https://" + getString(R.string.deep_link) + "/sermon/notes/" + notesID
        ShareCompat.IntentBuilder.from(activity as Activity)
                        .setType("text/plain")
                        .setChooserTitle(getString(R.string.sermonnotes_entries_share_note_link))
                        .setText(shareLink)
                        .startChooser()
    }

    /**
     * Besides hiding the keyboard and dropping the keyboard listeners, it clears the entries held
     * in SermonStore, so the next screen loads them again.
     */
    override fun onDestroy() {
        super.onDestroy()
        keyboardHide(view)
        KeyboardUtils.removeAllKeyboardToggleListeners()
        SermonStore.clearSermonEntries()
        sermonEntriesRV?.removeAllViews()
    }

    /**
     * Only the keyboard listeners are removed here; the ones attached to views stay attached to
     * those views.
     */
    override fun onStop() {
        super.onStop()
        keyboardHide(view)
        KeyboardUtils.removeAllKeyboardToggleListeners()
    }

    private fun updateDisplay() {
        adapterEntries?.notifyDataSetChanged()

        sermonTitle?.text = SermonStore.getDetails()?.title
        sermonPreacher?.text = SermonStore.getDetails()?.speaker
        // Replaces the single character at index 12 with a line break, so the formatted date must
        // be at least 13 characters long.
        sermonDate?.text = SermonStore.getDetails()?.dateFormatted?.replaceRange(12,13, "\n")?.toString()

        val baseActivity = baseActivity as BaseActivity?
        baseActivity?.setTitleAndHome(getString(R.string.sermonnotes_sermon_outline), true)
    }

    /**
     * Ignored while original answers are shown. Selecting a new entry resets to its first answer,
     * sets the filters, shows or hides the keyboard by entry type, loads the text and only then
     * sets haveInit. Tapping the selected entry again just reopens the keyboard if it is closed.
     */
    override fun onActionClick(index: Int) {
        if (!isShowOrig) {
            if (SermonNotesUtil.isEntryInfoOnly(SermonStore.getEntries()?.get(index))) {
                //  This guy has info to display
                if (currentEntryIndex != index) {
                    //  We've switch Entry selection
                    currentEntryIndex = index
                    currentAnswerIndex = 0
                    refreshCurrentAnswerLength()
                    refreshCurrentAnswerLength()
                    checkForEntryTypeAndRefreshInputType()

                    // Type 1 entries get no bar and no keyboard, while every other type opens the
                    // keyboard with the edit panel.
                    if (SermonStore.getEntries()?.get(currentEntryIndex)?.type != null && SermonStore.getEntries()?.get(currentEntryIndex)?.type == 1) {
                        updateBottomBarView(true, "edit")
                        updateKeyboard(false)
                    } else {
                        updateBottomBarView(false, "edit")
                        // The keyboard toggle listener then shows the edit panel and records
                        // keyboardVisible.
                        updateKeyboard(true)
                    }

                    // pullAnswer runs while haveInit is still false on the first selection, so the
                    // text it loads is not written back.
                    pullAnswer()
                    haveInit = true
                } else {
                    if (!keyboardVisible) {
                        updateBottomBarView(true, "edit")
                        updateKeyboard(true)
                    }
                }
            } else {
                //  This guy is HEADER ONLY, no edit text to display.
                updateBottomBarView(true, "edit")
                updateKeyboard(false)
            }
        }
    }

    private fun checkForEntryTypeAndRefreshInputType() {

        try {
            // Any exception, such as a bad index, is printed and the edit text keeps its current
            // filters.
            if (SermonStore.getEntries()?.get(currentEntryIndex)?.type != null && SermonStore.getEntries()?.get(currentEntryIndex)?.type == 3) {
                updateSermonEntriesETtoCapSentenses()
            } else {
                updateSermonEntriesETtoAllCaps()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the selected answer's saved user text into the edit text, puts the cursor at the end
     * and takes the limit from that answer. An index outside the list is printed and skipped.
     */
    private fun pullAnswer() {
        //  Setup Answer Check and Answer Array List
        try {
            val entryAnswers: List<Int>? =
                SermonStore.getEntries()?.get(currentEntryIndex)?.answers?.sorted()
            val answerMap = SermonStore.getAnswersArrayMap()
            if (entryAnswers != null && entryAnswers.isNotEmpty()) {
                sermonEntriesET?.setText(answerMap[entryAnswers[currentAnswerIndex]]?.user)
                // The length read here is the length after the filters were applied by setText.
                sermonEntriesET?.setSelection(sermonEntriesET?.length()!!)

                currentAnswerLength = answerMap[entryAnswers[currentAnswerIndex]]?.length
            } else {
                //  No Proper Response Recorded, Clear and do nothing.
                sermonEntriesET?.setText("")
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

    }

    /**
     * Type 3 entries always get CURRENT_ANSWER_CHARACTER_MAX. Any other entry takes its current
     * answer's length, and an entry with no answers keeps the previous value.
     */
    private fun refreshCurrentAnswerLength() {
        //  Setup Answer Check and Answer Array List

        try {
            val entryAnswers: List<Int>? = SermonStore.getEntries()?.get(currentEntryIndex)?.answers?.sorted()
            val answerMap = SermonStore.getAnswersArrayMap()
            if (entryAnswers != null && entryAnswers.isNotEmpty()) {
                if (SermonStore.getEntries()?.get(currentEntryIndex)?.type != null && SermonStore.getEntries()?.get(currentEntryIndex)?.type == 3) {
                    //  Sermon Notes Over-Ride Forcing Edit-Text Filter.
                    currentAnswerLength = CURRENT_ANSWER_CHARACTER_MAX
                } else {
                    currentAnswerLength = answerMap[entryAnswers[currentAnswerIndex]]?.length
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Called for each text change; it keeps the list scrolled to the entry being edited and
     * redraws it so that the typed text shows in the row.
     */
    private fun insertTextIntoEntries(index: Int, etText: String) {
        sermonEntriesRV?.scrollToPosition(index)

        val answers = SermonStore.getAnswersArrayMap()
        val entry:Entries? = SermonStore.getEntries()?.get(index)
        // Returns without saving when the entry has no answers list or the entry list is absent;
        // index must already point at a real entry.
        val entryAnswers: List<Int> = SermonStore.getEntries()?.get(index)?.answers?.sorted() ?: return
        if (entryAnswers.isNotEmpty()) {

            // The answer map must have an entry for each answer id, or !! throws here.
            val currentAnswer = answers[entryAnswers[currentAnswerIndex]]!!

            currentAnswer.user = etText
            // Writes the changed object back under its own id, so the adapter and later lookups
            // read the new text.
            SermonStore.setAnswersArrayMapById(currentAnswer.id, currentAnswer)

            adapterEntries?.notifyDataSetChanged()
        }
    }

    /**
     * hideAll hides the bar and both panels. Otherwise "answers" or "edit" shows the bar with just
     * that panel, and any other string leaves the visibility as it is.
     */
    private fun updateBottomBarView(hideAll:Boolean, showDialog:String) {
        if (hideAll) {
            sermonEntriesBottomBarRL?.visibility = View.GONE
            sermonEntriesBottomAnswersRL?.visibility = View.GONE
            sermonEntriesBottomEditRL?.visibility = View.GONE
        } else {
            when {
                showDialog.equals("answers") -> {
                    sermonEntriesBottomBarRL?.visibility = View.VISIBLE
                    sermonEntriesBottomAnswersRL?.visibility = View.VISIBLE
                    sermonEntriesBottomEditRL?.visibility = View.GONE
                }
                showDialog.equals("edit") -> {
                    sermonEntriesBottomBarRL?.visibility = View.VISIBLE
                    sermonEntriesBottomAnswersRL?.visibility = View.GONE
                    sermonEntriesBottomEditRL?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun updateKeyboard(showKeyboard: Boolean) {
        if (showKeyboard) {
            sermonEntriesET?.isFocusableInTouchMode = true
            sermonEntriesET?.requestFocus()

            // Focuses the edit text first so that the soft keyboard opens on it.
            val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        } else {
            keyboardHide(view)
            // Hiding the keyboard always resets the answer position to the entry's first answer.
            currentAnswerIndex = 0
        }
    }

    override fun onLoaderSuccess(request: LoaderRunnable?) {
        updateDisplay()
        // Redraws with the loaded data and then leaves the page if no entries came back.
        bypassSermonEntriesPageIfEmpty()
    }

    /**
     * With entries present it only clears fromSermonID. Without them it opens the free-form notes
     * when fromSermonID is "SermonSeriesFragment" and pops this fragment otherwise.
     */
    fun bypassSermonEntriesPageIfEmpty() {
        if (SermonStore.getEntries() != null && SermonStore.getEntries()!!.size > 0) {
            //  Don't do anything, just continue as normal
            fromSermonID = ""
            return
        } else {
            //  Check if we came from a Sermon Series Page
            if (fromSermonID.equals("SermonSeriesFragment")) {
                //  No entries to cycle through, open the free-form notes instead.
                baseActivity?.processActionQueue(QueueItemSermonFreeFormNotes(notesID))
            } else {
                //  Otherwise pop the fragment to go back.
                baseActivity?.popFragment()
            }
        }
        // Clearing it means only the first empty load can redirect to the free-form notes; later
        // empty loads pop the fragment.
        fromSermonID = ""
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sermon_freeform_notes, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Opens the free-form notes for the same notesID through the activity's action queue.
            R.id.sermonFreeFormNotes -> {
                //  Handle Free Form Notes
                baseActivity?.processActionQueue(QueueItemSermonFreeFormNotes(notesID))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A failed load changes nothing, and the screen keeps what updateDisplay showed from
     * SermonStore in onResume.
     */
    override fun onLoaderFailed(request: LoaderRunnable?) {

    }

}
