/*
 * Finds the note by id in TaskNotesStore and shows its picture, status and details. It drives the
 * accept, decline and complete calls through TaskNotesCalls, with this fragment as the listener.
 * Extra questions are fetched only for accepted notes; their answers are edited in place by the
 * dropdown, boolean, checkbox and date handlers and sent with completion. onAPISuccess tells the
 * question fetch apart from the action calls by its extra info.
 */
package com.dalrinex.base.tasksv2

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.apiv2.util.ApiListener
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.profile.util.InvolvementUtil
import com.dalrinex.base.tasksv2.adapters.TaskNotesCheckboxAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesDropdownAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesKeywordsExtraQuestionsAdapter
import com.dalrinex.base.tasksv2.api.TaskNotesCalls
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesCheckboxClicked
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesDropdownClicked
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesExtraQuestionClicked
import com.dalrinex.base.tasksv2.objects.CheckboxesList
import com.dalrinex.base.tasksv2.objects.ExtraQuestions
import com.dalrinex.base.tasksv2.objects.ListItem
import com.dalrinex.base.tasksv2.objects.MainTaskNote
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.util.TaskNotesUtil

import java.util.GregorianCalendar

/**
 * Shows one task note from the loaded list ("TaskID" argument). A pending note (status 2) can be
 * accepted or declined with a reason; an accepted one (status 3) completed with notes and the
 * answers to its extra questions. After an action the list is cleared and reloads.
 */
class TaskNotesTaskDetailsFragment : BaseFragment(), ApiListener, OnTaskNotesExtraQuestionClicked,
    OnTaskNotesDropdownClicked, OnTaskNotesCheckboxClicked {
    /**
     * Starts as an empty note so the view can still be built if the id is not found.
     */
    private var note = MainTaskNote()
    private var etNotes: EditText? = null
    private var questionsAdapter: TaskNotesKeywordsExtraQuestionsAdapter? = null
    private var dropdownAdapter: TaskNotesDropdownAdapter? = null
    private var checkboxAdapter: TaskNotesCheckboxAdapter? = null
    /**
     * Kept so that a dropdown pick can dismiss the dialog it came from.
     */
    private var dropdownDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to id 0, which then finds the empty note unless a loaded
        // note has id 0.
        val taskID = arguments?.getInt("TaskID") ?: 0
        note = TaskNotesStore.mainTasksNotes.firstOrNull { it.taskNoteId == taskID } ?: MainTaskNote()
        // Emptying the shared question list first keeps a previously viewed note's answers from
        // showing or being sent.
        TaskNotesStore.updateExtraQuestionsArray(ArrayList())
        // Only accepted notes (status 3) can be completed, so only they need their questions
        // loaded.
        if (note.statusId == 3) TaskNotesCalls(this).getMobileExtraQuestionsByTaskId(note.taskNoteId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tasknotes_taskdetails, container, false)

        val civPicture = view.findViewById<CircularImageView>(R.id.civPicture)
        civPicture.setDefaultImageResource(R.drawable.vector_no_picture_home)
        civPicture.setBackgroundColor(Color.WHITE)
        PictureUtil().setPicture(context, note.aboutPersonImageUrl ?: "", civPicture, 0, 0)
        civPicture.setIcon(note.getStatusIconByStatusId(note.statusId)!!)
        view.findViewById<TextView>(R.id.tvTaskTitle).text = note.instructions
        view.findViewById<TextView>(R.id.tvTaskPerson).text = note.aboutPerson.text
        // Each detail is one line; missing texts become empty, and keywords are joined with the
        // default ", " separator.
        view.findViewById<TextView>(R.id.tvTaskInfo).text = listOf(
            "Owner: " + note.owner.text.orEmpty(),
            "Assignee: " + note.assignee.text.orEmpty(),
            "Role: " + note.role?.text.orEmpty(),
            "Keywords: " + note.keywords.orEmpty().joinToString { it.text.orEmpty() },
            "Due: " + DateTimeHelper.getLongDateString(note.dueDate),
            "Created by: " + note.creatorName.orEmpty(),
            "Notes: " + note.notes.orEmpty()).joinToString("\n")

        // These adapters need a non-null context, so the view must be built while the fragment is
        // attached.
        questionsAdapter = TaskNotesKeywordsExtraQuestionsAdapter(context!!)
        questionsAdapter?.setOnTaskNotesExtraQuestionsClicked(this)
        val rvQuestions = view.findViewById<RecyclerView>(R.id.rvKeywordExtraQuestionItems)
        rvQuestions.layoutManager = LinearLayoutManager(context)
        rvQuestions.adapter = questionsAdapter
        dropdownAdapter = TaskNotesDropdownAdapter(context!!)
        dropdownAdapter?.setOnTaskNotesDropdownClicked(this)
        checkboxAdapter = TaskNotesCheckboxAdapter(context!!)
        checkboxAdapter?.setOnTaskNotesCheckboxClicked(this)

        // Pending notes are accepted or declined (the text is the reason); accepted ones completed.
        etNotes = view.findViewById(R.id.etNotes)
        etNotes?.visibility = if (note.statusId == 2 || note.statusId == 3) View.VISIBLE else View.GONE
        // Every status other than 2 gets the completion hint, but the field stays hidden unless
        // the status is 2 or 3.
        etNotes?.setHint(if (note.statusId == 2) R.string.tasknotes_decline_reason else R.string.tasknotes_completion_notes)
        val bAccept = view.findViewById<Button>(R.id.bTaskAccept)
        val bDecline = view.findViewById<Button>(R.id.bTaskDecline)
        val bComplete = view.findViewById<Button>(R.id.bTaskComplete)
        bAccept.visibility = if (note.statusId == 2) View.VISIBLE else View.GONE
        // Decline always mirrors accept; both are shown only for pending notes.
        bDecline.visibility = bAccept.visibility
        bComplete.visibility = if (note.statusId == 3) View.VISIBLE else View.GONE
        bAccept.setOnClickListener {
            waitShow(getString(R.string.tasknotes_loading))
            // Accept sends no text; the field's content is used only by decline and complete.
            TaskNotesCalls(this).patchAcceptTaskNote(note.taskNoteId)
        }
        bDecline.setOnClickListener {
            waitShow(getString(R.string.tasknotes_loading))
            TaskNotesCalls(this).patchDeclineTaskNote(note.taskNoteId, etNotes?.text.toString())
        }
        bComplete.setOnClickListener {
            waitShow(getString(R.string.tasknotes_loading))
            // Completion sends the shared question list, which holds the answers edited by the
            // handlers below.
            TaskNotesCalls(this).patchCompleteTask(note.taskNoteId, etNotes?.text.toString(), TaskNotesStore.extraQuestionsArray)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        baseActivity?.setTitleAndHome(getString(R.string.tasknotes_task_details), true)
    }

    override fun onAPISuccess(extraInfo: String) {
        // A new TaskNotesCalls only supplies the constant that tags the question fetch. That
        // success just redraws the question list and keeps the screen open.
        if (extraInfo == TaskNotesCalls(this).GET_MOBILEEXTRAQUESTIONSBYTASKNOTEID) {
            questionsAdapter?.notifyDataSetChanged()
            return
        }
        // Any other success ends one of the three action calls, so the wait dialog shown by its
        // button is closed here.
        waitHide()
        SnackBarHelper.showNotification(view, R.string.tasknotes_task_updated, true)
        TaskNotesStore.clear()
        baseActivity?.popFragment()
    }

    override fun onAPIFailed() {
        waitHide()
        InvolvementUtil().getServerErrorMessage(view)
    }

    override fun onTaskNotesExtraQuestionItemClicked(extraQuestion: ExtraQuestions) {
        // Data types 5, 6, 7 and 8 open a dropdown, update a boolean answer, open a checkbox
        // dialog or open a date dialog; any other type only redraws.
        when (extraQuestion.dataType) {
            5 -> dropdownDialog = TaskNotesUtil().getDropdownDialog(context, dropdownAdapter!!, extraQuestion)
            6 -> TaskNotesUtil().updateKeyWordExtraQuestionResponseBool(extraQuestion)
            7 -> TaskNotesUtil().getCheckboxDialog(context, checkboxAdapter!!, extraQuestion)
            // The first callback stores the picked day as a database date string; the second
            // clears the answer to empty text.
            8 -> TaskNotesUtil().getDateDialog(context, { _, year, month, day ->
                TaskNotesUtil().updateKeyWordExtraQuestionResponse(extraQuestion, DateTimeHelper.getDatabaseDate(GregorianCalendar(year, month, day).time))
                refreshQuestions()
            }, { TaskNotesUtil().updateKeyWordExtraQuestionResponse(extraQuestion, ""); refreshQuestions() })
        }
        // Also runs right after a dialog opens, before any pick; the dialog callbacks redraw again
        // once an answer changes.
        refreshQuestions()
    }

    override fun onTaskNotesDropdownItemClicked(dropdownClicked: ListItem) {
        // Closes the dialog that getDropdownDialog returned, then redraws the questions.
        dropdownDialog?.dismiss()
        refreshQuestions()
    }

    override fun onTaskNotesCheckboxItemClicked(checkboxClicked: CheckboxesList) {
        // Redraws the checkbox list so the open dialog shows the new state, then redraws the
        // question list.
        checkboxAdapter?.notifyDataSetChanged()
        refreshQuestions()
    }

    private fun refreshQuestions() {
        // Rebinds every question row so edited answers show; the row count is assumed not to have
        // changed.
        questionsAdapter?.notifyItemRangeChanged(0, questionsAdapter!!.itemCount)
    }
}
