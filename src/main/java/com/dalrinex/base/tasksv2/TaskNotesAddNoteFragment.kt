/*
 * Builds and submits a task note for one person: the user picks keywords, an optional role and
 * free-text detail, and answers any extra questions attached to the chosen keywords. All note
 * state lives in TaskNotesStore; the fragment only edits it through TaskNotesUtil, rebinds
 * adapters and redraws from it in updateDisplay. onResume starts the role and keyword requests,
 * wires the listeners and seeds a fresh create-note, and every result comes back through
 * onAPISuccess, which branches on the extraInfo tag. Submission has two phases when keywords carry
 * extra questions: a POST creates the note, then the questions are fetched and a second submit
 * sends the edited note as a PATCH.
 */
package com.dalrinex.base.tasksv2

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.dalrinex.base.R
import com.dalrinex.base.core.apiv2.util.ApiListener
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.util.InvolvementUtil
import com.dalrinex.base.tasksv2.adapters.TaskNotesCheckboxAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesDropdownAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesKeywordsAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesKeywordsExtraQuestionsAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesKeywordsItemsAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesRolesAdapter
import com.dalrinex.base.tasksv2.api.TaskNotesCalls
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesCheckboxClicked
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesDropdownClicked
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesExtraQuestionClicked
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesKeywordClicked
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesRoleClicked
import com.dalrinex.base.tasksv2.objects.CheckboxesList
import com.dalrinex.base.tasksv2.objects.ExtraQuestions
import com.dalrinex.base.tasksv2.objects.Keywords
import com.dalrinex.base.tasksv2.objects.ListItem
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.util.TaskNotesUtil

import java.util.Date
import java.util.GregorianCalendar

/**
 * Implements ApiListener for the TaskNotesCalls results and the five click interfaces that the
 * adapters call back into after a selection.
 */
class TaskNotesAddNoteFragment : BaseFragment(), ApiListener, OnTaskNotesKeywordClicked,
    OnTaskNotesRoleClicked, OnTaskNotesExtraQuestionClicked, OnTaskNotesDropdownClicked,
    OnTaskNotesCheckboxClicked {
    /**
     * Comes from the "PersonID" argument and stays 0 if it is absent; it drives both the person
     * lookup in updateDisplay and setupInitialCreateTaskNote.
     */
    private var peopleID: Int = 0
    /**
     * False until the create POST for a note whose keywords have extra questions succeeds with a
     * usable id. While it is true, keyword selection only shows a lock message and submit sends a
     * PATCH instead of a POST. Nothing in this class sets it back to false.
     */
    private var lastStep: Boolean = false

    private var civPicture: CircularImageView? = null
    private var tvName: TextView? = null
    private var tvKeywordSelect: TextView? = null
    private var tvLimitToRole: TextView? = null
    private var etDetail: EditText? = null
    private var bSubmit: Button? = null
    private var rvKeywordItems: RecyclerView? = null
    private var rvKeywordsExtraQuestionsItems: RecyclerView? = null

    private var keywordsAdapter: TaskNotesKeywordsAdapter? = null
    private var rolesAdapter: TaskNotesRolesAdapter? = null
    private var keywordsItemsAdapter: TaskNotesKeywordsItemsAdapter? = null
    private var keywordsExtraQuestionsAdapter: TaskNotesKeywordsExtraQuestionsAdapter? = null
    private var dropdownAdapter: TaskNotesDropdownAdapter? = null
    private var checkboxAdapter: TaskNotesCheckboxAdapter? = null

    /**
     * Both dialog references are kept so that the role and dropdown click handlers can dismiss the
     * open dialog once a choice is made.
     */
    private var rolesDialog: AlertDialog? = null
    private var dropdownDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // With no arguments bundle, or no "PersonID" key, the default keeps peopleID at 0.
        arguments?.apply {
            peopleID = getInt("PersonID", peopleID)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_tasknotes_addnote, container, false)

        // context!! throws if the fragment is detached; onCreateView runs while it is attached.
        keywordsAdapter = TaskNotesKeywordsAdapter(context!!)
        keywordsAdapter?.setOnTaskNotesKeywordsClicked(this)

        rolesAdapter = TaskNotesRolesAdapter(context!!)
        rolesAdapter?.setOnTaskNotesRolesClicked(this)

        keywordsItemsAdapter = TaskNotesKeywordsItemsAdapter()
        rvKeywordItems = view.findViewById(R.id.rvKeywordItems) as RecyclerView?
        rvKeywordItems?.setLayoutManager(FlexboxLayoutManager(activity, FlexDirection.ROW))
        rvKeywordItems?.adapter = keywordsItemsAdapter

        keywordsExtraQuestionsAdapter = TaskNotesKeywordsExtraQuestionsAdapter(context!!)
        keywordsExtraQuestionsAdapter?.setOnTaskNotesExtraQuestionsClicked(this)

        rvKeywordsExtraQuestionsItems = view
            .findViewById(R.id.rvKeywordExtraQuestionItems) as RecyclerView?
        rvKeywordsExtraQuestionsItems?.setLayoutManager(LinearLayoutManager(context))
        rvKeywordsExtraQuestionsItems?.setItemAnimator(DefaultItemAnimator())
        rvKeywordsExtraQuestionsItems?.adapter = keywordsExtraQuestionsAdapter
        // Turning off nested scrolling stops this list from handling nested scroll gestures
        // itself.
        rvKeywordsExtraQuestionsItems?.setNestedScrollingEnabled(false)

        dropdownAdapter = TaskNotesDropdownAdapter(context!!)
        dropdownAdapter?.setOnTaskNotesDropdownClicked(this)

        checkboxAdapter = TaskNotesCheckboxAdapter(context!!)
        checkboxAdapter?.setOnTaskNotesCheckboxClicked(this)

        civPicture = view.findViewById(R.id.civPicture) as CircularImageView?
        civPicture?.setDefaultImageResource(R.drawable.vector_no_picture_home)
        civPicture?.setBackgroundColor(Color.WHITE)
        tvName = view.findViewById(R.id.tvName) as TextView?
        etDetail = view.findViewById(R.id.etDetail) as EditText?
        tvKeywordSelect = view.findViewById(R.id.tvSelect) as TextView?
        tvLimitToRole = view.findViewById(R.id.tvLimitToRoleSelection) as TextView?
        bSubmit = view.findViewById(R.id.bTaskSubmit) as Button?

        return view
    }

    /**
     * Runs on every resume. The listeners are attached first, then setupInitialCreateTaskNote
     * re-seeds the create-note, then the due date is set, and only then does updateDisplay draw
     * from the freshly seeded store.
     */
    override fun onResume() {
        super.onResume()

        // Get roles list
        TaskNotesCalls(this).getMobileRolesList()

        // Get keyword list
        TaskNotesCalls(this).getMobileKeywordsList()

        // Reset the title while we're here
        baseActivity?.setTitleAndHome(getString(R.string.tasksnotes_add_note), true)

        // Once lastStep is true the note already exists on the server, so the keyword picker is
        // replaced by a lock message.
        tvKeywordSelect?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (lastStep) {
                    SnackBarHelper.showNotification(view, getString(R.string.tasknotes_keyword_lock),
                        true)
                } else {
                    TaskNotesUtil().getKeywordsDialog(context, keywordsAdapter!!)
                }
            }
        })

        // The dialog is stored so that onTaskNotesRoleItemClicked can close it after a role is
        // chosen.
        tvLimitToRole?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rolesDialog = TaskNotesUtil().getRolesDialog(context, rolesAdapter!!)
            }
        })

        bSubmit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // First phase: posts the create-note along with whether its keywords have extra
                // questions. Success comes back as either POST_MOBILECREATENEWTASKNOTE or
                // POST_MOBILECREATENEWTASKNOTE_HASKWEQ. In the second phase, setupEditTaskNote
                // fills currentEditTaskNote before the PATCH reads it.
                if (!lastStep) {
                    // Send away the selection
                    TaskNotesCalls(this@TaskNotesAddNoteFragment).postCreateNewTaskNote(
                        TaskNotesStore.currentCreateTaskNote,
                        TaskNotesUtil().isKeywordsHaveExtraQuestions())
                } else {
                    // Turn the CreateTaskNote into the EditTaskNote
                    TaskNotesUtil().setupEditTaskNote()
                    // Send up EditTaskNote
                    TaskNotesCalls(this@TaskNotesAddNoteFragment).patchEditTaskNote(
                        TaskNotesStore.currentEditTaskNote)
                }

            }
        })

        rvKeywordItems?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // Only ACTION_DOWN opens the dialog, so a single tap or drag opens one dialog
                // rather than one for each move or up event.
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    if (lastStep) {
                        SnackBarHelper.showNotification(this@TaskNotesAddNoteFragment.view,
                            getString(R.string.tasknotes_keyword_lock), true)
                    } else {
                        TaskNotesUtil().getKeywordsDialog(context, keywordsAdapter!!)
                    }
                }
                // Passes the event on to the touched view's own handling; if that view is null,
                // the event is reported as consumed.
                return view?.onTouchEvent(event) ?: true
            }
        })

        etDetail?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Every keystroke copies the whole text into newNotes, so the store always holds
                // the current detail at submit time. updateDisplay's setText fires this watcher
                // again, which writes the same value back.
                TaskNotesStore.currentCreateTaskNote.newNotes = etDetail?.text.toString()
            }
        })

        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    // Clearing the store before popping keeps a half-built note from carrying over
                    // into the next time this screen opens.
                    TaskNotesStore.clear()
                    baseActivity?.popFragment()
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)

        // Init create task note
        TaskNotesUtil().setupInitialCreateTaskNote(peopleID, true)
        // The due date defaults to the current date, in DateTimeHelper's database format.
        TaskNotesStore.currentCreateTaskNote.newDueDate =
            DateTimeHelper.getDatabaseDate(Date())

        updateDisplay()
    }

    /**
     * Redraws the screen from PeopleStore and TaskNotesStore. Every click handler and most API
     * branches call it after the store changes.
     */
    fun updateDisplay() {
        val person = PeopleStore.getPerson(peopleID)
        PictureUtil().setPicture(context!!, person.pictureUrl, civPicture!!, person.pictureX,
            person.pictureY)
        tvName?.text = person.fullName

        // Once at least one keyword is chosen, the placeholder text is swapped for the chip list.
        if (!TaskNotesStore.currentCreateTaskNote.newKeywords.isEmpty()) {
            tvKeywordSelect?.visibility = View.GONE
            rvKeywordItems?.visibility = View.VISIBLE
        } else {
            tvKeywordSelect?.visibility = View.VISIBLE
            rvKeywordItems?.visibility = View.GONE
        }

        // Example: a keyword with extra questions is selected and lastStep is false, so the label
        // reads "save and continue". After the create POST sets lastStep, the same button reads
        // "submit" and sends the PATCH.
        if (TaskNotesUtil().isKeywordsHaveExtraQuestions() && !lastStep) {
            bSubmit?.text = getString(R.string.tasknotes_save_and_continue)
        } else {
            bSubmit?.text = getString(R.string.tasknotes_submit)
        }

        // Writes the stored text back into the field; Android's setText also moves the cursor to
        // the start.
        etDetail?.setText(TaskNotesStore.currentCreateTaskNote.newNotes)
        // With no role chosen, newRole is null, so the label gets null text and shows empty.
        tvLimitToRole?.text = TaskNotesStore.currentCreateTaskNote.newRole?.text

        // The questions list appears only after TaskNotesStore.extraQuestionsArray has been filled
        // by one of the extra-question requests.
        if (TaskNotesStore.extraQuestionsArray.size > 0) {
            rvKeywordsExtraQuestionsItems?.visibility = View.VISIBLE
        } else {
            rvKeywordsExtraQuestionsItems?.visibility = View.GONE
        }
    }

    /**
     * Chooses the editor by dataType: 5 opens the dropdown dialog, 6 goes to the boolean response
     * update, 7 opens the checkbox dialog and 8 opens a date picker. Any other value does nothing
     * except the refresh at the end.
     */
    fun extraQuestionAction(extraQuestion: ExtraQuestions) {
        when (extraQuestion.dataType) {
            5 -> {
                dropdownDialog =
                    TaskNotesUtil().getDropdownDialog(context, dropdownAdapter!!, extraQuestion)
            }
            6 -> {
                TaskNotesUtil().updateKeyWordExtraQuestionResponseBool(extraQuestion)
            }
            7 -> {
                TaskNotesUtil().getCheckboxDialog(context, checkboxAdapter!!, extraQuestion)
            }
            8 -> {
                TaskNotesUtil().getDateDialog(context,
                    DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        val newcal = GregorianCalendar()
                        // DatePickerDialog passes a zero-based month, which GregorianCalendar.set
                        // also expects, so picking 3 March gives month 2. The time-of-day fields
                        // keep the current time.
                        newcal.set(year, month, dayOfMonth)
                        TaskNotesUtil().updateKeyWordExtraQuestionResponse(extraQuestion,
                            DateTimeHelper.getDatabaseDate(newcal.time))
                        updateKeywordsExtraQuestionsandRestoreScrollPosition()
                    },
                    DialogInterface.OnCancelListener {
                        // Cancelling the date picker stores an empty answer for the question
                        // rather than leaving the old date.
                        TaskNotesUtil().updateKeyWordExtraQuestionResponse(extraQuestion, "")
                        updateKeywordsExtraQuestionsandRestoreScrollPosition()
                    })
            }
        }
        // Runs straight away, before any dialog is answered; the date callbacks refresh again once
        // the user picks or cancels.
        updateKeywordsExtraQuestionsandRestoreScrollPosition()
    }

    fun updateKeywordsExtraQuestionsandRestoreScrollPosition() {
        // Rebinds every row in place through notifyItemRangeChanged instead of
        // notifyDataSetChanged, so existing rows are updated rather than the whole list being
        // reset.
        keywordsExtraQuestionsAdapter?.notifyItemRangeChanged(0,
            keywordsExtraQuestionsAdapter!!.itemCount)
    }

    //api implement
    override fun onAPISuccess(extraInfo: String) {
        // Get roles list
        if (extraInfo == TaskNotesCalls(this).GET_MOBILEROLESLIST) {
            // Each branch builds a new TaskNotesCalls only to read its tag constant. The checks
            // are separate ifs, so a tag matching more than one constant would run more than one
            // branch.
            rolesAdapter?.notifyDataSetChanged()
        }
        if (extraInfo == TaskNotesCalls(this).GET_MOBILEKEYWORDSLIST) {
            keywordsAdapter?.notifyDataSetChanged()
        }
        if (extraInfo == TaskNotesCalls(this).POST_MOBILEEXTRAQUESTIONSBYKEYWORDS) {
            // Both extra-question requests end the same way: the list is rebound and updateDisplay
            // shows it, now that the store holds questions.
            keywordsExtraQuestionsAdapter?.notifyDataSetChanged()
            updateDisplay()
        }
        // Back from getting editing
        if (extraInfo == TaskNotesCalls(this).GET_MOBILEEXTRAQUESTIONSBYTASKNOTEID) {
            keywordsExtraQuestionsAdapter?.notifyDataSetChanged()
            updateDisplay()
        }
        // A note without extra questions is finished after one POST: confirm, clear the store and
        // leave the screen.
        if (extraInfo == TaskNotesCalls(this).POST_MOBILECREATENEWTASKNOTE) {
            SnackBarHelper.showNotification(view, getString(R.string.tasknotes_saved_your_note), true)
            TaskNotesStore.clear()
            baseActivity?.popFragment()
        }
        if (extraInfo == TaskNotesCalls(this).POST_MOBILECREATENEWTASKNOTE_HASKWEQ) {
            // Now I need the extraQuestions!
            if (TaskNotesStore.currentTaskNoteId.isNullOrEmpty() ||
                TaskNotesStore.currentTaskNoteId!!.toInt() == 0) {
                // No usable task note id came back
                SnackBarHelper.showNotification(view, getString(R.string.general_server_error), true)
                // A null, empty or "0" note id cannot be used to fetch the questions, so the flow
                // is abandoned with a server error.
                TaskNotesStore.clear()
                baseActivity?.popFragment()
            } else {
                TaskNotesCalls(this).getMobileExtraQuestionsByTaskId(TaskNotesStore.currentTaskNoteId!!.toInt())
                // Set as soon as the request is sent, not when the questions arrive, so the
                // keyword lock and the PATCH path apply from this point on.
                lastStep = true
            }

            // Redraws straight away, which switches the button label to "submit" when lastStep has
            // just been set.
            updateDisplay()
        }
        // A successful PATCH ends the second phase the same way a plain create ends.
        if (extraInfo == TaskNotesCalls(this).PATCH_MOBILEDITTASKNOTE) {
            SnackBarHelper.showNotification(view, getString(R.string.tasknotes_saved_your_note), true)
            TaskNotesStore.clear()
            baseActivity?.popFragment()
        }

    }

    override fun onAPIFailed() {
        // The store and lastStep are left as they are, so the entered data stays on screen after
        // the error message.
        waitHide()
        InvolvementUtil().getServerErrorMessage(view)
    }

    override fun onTaskNotesKeywordItemClicked(keywordClicked: Keywords) {
        // Rebinds both the dialog list and the chip list, then redraws so that chip visibility and
        // the button label follow the new selection.
        keywordsAdapter?.notifyDataSetChanged()
        keywordsItemsAdapter?.notifyDataSetChanged()
        updateDisplay()
    }

    override fun onTaskNotesRoleItemClicked(roleClicked: ListItem) {
        rolesAdapter?.notifyDataSetChanged()
        // The role dialog closes after a single pick; updateDisplay then shows the chosen role's
        // text.
        rolesDialog?.dismiss()
        updateDisplay()
    }

    override fun onTaskNotesExtraQuestionItemClicked(extraQuestion: ExtraQuestions) {
        updateKeywordsExtraQuestionsandRestoreScrollPosition()
        // Rows are rebound before and after extraQuestionAction; the later refresh inside it shows
        // a boolean answer at once.
        extraQuestionAction(extraQuestion)
        updateDisplay()
    }

    override fun onTaskNotesDropdownItemClicked(dropdownClicked: ListItem) {
        dropdownAdapter?.notifyDataSetChanged()
        updateKeywordsExtraQuestionsandRestoreScrollPosition()
        // A dropdown answer closes its dialog, while checkbox picks (below) leave their dialog
        // open and only rebind.
        dropdownDialog?.dismiss()
        updateDisplay()
    }

    override fun onTaskNotesCheckboxItemClicked(checkboxClicked: CheckboxesList) {
        checkboxAdapter?.notifyDataSetChanged()
        updateKeywordsExtraQuestionsandRestoreScrollPosition()
        updateDisplay()
    }


}
