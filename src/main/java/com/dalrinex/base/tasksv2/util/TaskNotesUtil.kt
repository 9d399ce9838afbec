/*
 * Builds the task-note screens' dialogs and reads or edits the draft note and extra-question
 * answers held in TaskNotesStore. Every picker goes through getListDialog, which places a given
 * adapter under an optional search box. The keyword and role pickers search by storing a filtered
 * copy of the full list and notifying their adapter. The dropdown and checkbox pickers first load
 * the question and its options into the store, then notify, then show. The class keeps no fields:
 * each edit changes the store's draft or the objects passed in, in place.
 */
package com.dalrinex.base.tasksv2.util

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.tasksv2.adapters.TaskNotesAssigneeAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesCheckboxAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesDropdownAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesKeywordsAdapter
import com.dalrinex.base.tasksv2.adapters.TaskNotesRolesAdapter
import com.dalrinex.base.tasksv2.objects.CheckboxesList
import com.dalrinex.base.tasksv2.objects.CreateItem
import com.dalrinex.base.tasksv2.objects.CreateTaskNote
import com.dalrinex.base.tasksv2.objects.EditTaskNote
import com.dalrinex.base.tasksv2.objects.ExtraQuestions
import com.dalrinex.base.tasksv2.objects.Keywords
import com.dalrinex.base.tasksv2.objects.ListItem
import com.dalrinex.base.tasksv2.objects.MainTaskNote
import com.dalrinex.base.tasksv2.queue.QueueItemAddNote
import com.dalrinex.base.tasksv2.queue.QueueItemAddTask
import com.dalrinex.base.tasksv2.store.TaskNotesStore

import java.util.Calendar

/**
 * Stateless helpers of the task-note screens: their dialogs, and the reading and editing of the
 * draft and the extra-question answers kept in TaskNotesStore.
 */
class TaskNotesUtil {

    //region dialogs
    fun getAddTaskNoteDialog(baseActivity: BaseActivity?, context: Context?, peopleID: Int) {
        // context!! throws when the context is null. Index 0 is the task entry and index 1 the
        // note entry, which the click handler relies on.
        val options = arrayOf(context!!.getString(R.string.tasksnotes_add_task), context.getString(R.string.tasksnotes_add_note))
        // Index 0 queues a new task and any other index queues a note, both about peopleID. With a
        // null activity the tap only closes the dialog.
        AlertDialog.Builder(context).setItems(options) { _, which ->
            baseActivity?.processActionQueue(if (which == 0) QueueItemAddTask(peopleID) else QueueItemAddNote(peopleID))
        }.show()
    }

    /**
     * The match is a case-insensitive substring test on the keyword text, and a null text counts
     * as empty. For example, the query "ab" keeps "Lab" and "ABC" but drops a keyword with no
     * text. The filter argument is built before getListDialog runs, so its empty-query call resets
     * the filtered list first.
     */
    fun getKeywordsDialog(context: Context?, adapter: TaskNotesKeywordsAdapter) =
        getListDialog(context, adapter, filter { s ->
            TaskNotesStore.updateKeywordsListFiltered(ArrayList(TaskNotesStore.getKeywordsList().filter { it.text.orEmpty().contains(s, true) }))
            // This runs on every keystroke, and once at construction before the list is attached.
            adapter.notifyDataSetChanged()
        })

    /**
     * Same filtering as the keywords picker, applied to the roles list.
     */
    fun getRolesDialog(context: Context?, adapter: TaskNotesRolesAdapter) =
        getListDialog(context, adapter, filter { s ->
            TaskNotesStore.updateRolesListFiltered(ArrayList(TaskNotesStore.getRolesList().filter { it.text.orEmpty().contains(s, true) }))
            adapter.notifyDataSetChanged()
        })

    /**
     * Searching is left entirely to the caller's watcher. Unlike the keyword and role pickers, no
     * empty-query reset happens here.
     */
    fun getAssigneeDialog(context: Context?, adapter: TaskNotesAssigneeAdapter, watcher: TextWatcher) =
        getListDialog(context, adapter, watcher)

    /**
     * Store first, then notify, then show, so the adapter is already told of this question's
     * options when the list binds. Passing no watcher hides the search box.
     */
    fun getDropdownDialog(context: Context?, adapter: TaskNotesDropdownAdapter, extraQuestion: ExtraQuestions): AlertDialog {
        TaskNotesStore.updateCurrentExtraQuestion(extraQuestion)
        TaskNotesStore.updateDropdownList(extraQuestion.dropdownOptions)
        adapter.notifyDataSetChanged()
        return getListDialog(context, adapter, null)
    }

    /**
     * Same order as the dropdown picker. The options put in the store are the question's own
     * CheckboxesList objects, so ticks made through them change the question directly.
     */
    fun getCheckboxDialog(context: Context?, adapter: TaskNotesCheckboxAdapter, extraQuestion: ExtraQuestions): AlertDialog {
        TaskNotesStore.updateCurrentExtraQuestion(extraQuestion)
        TaskNotesStore.updateCheckBoxesList(extraQuestion.checkboxesList)
        adapter.notifyDataSetChanged()
        return getListDialog(context, adapter, null)
    }

    /**
     * context!! throws on null. The picker opens on the device's current date, and Calendar.MONTH
     * is zero-based, as DatePickerDialog expects.
     */
    fun getDateDialog(context: Context?, listener: DatePickerDialog.OnDateSetListener, cancel: DialogInterface.OnCancelListener) {
        val today = Calendar.getInstance()
        DatePickerDialog(context!!, listener, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).apply {
            // The cancel listener fires when the picker is dismissed by back or by an outside tap,
            // rather than by a date being set.
            setOnCancelListener(cancel)
            show()
        }
    }

    /**
     * A list with a search box (hidden when no watcher is given) and an OK button.
     */
    private fun getListDialog(context: Context?, adapter: RecyclerView.Adapter<*>, watcher: TextWatcher?): AlertDialog {
        // The view is inflated with no parent, as the AlertDialog supplies its own container.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_tasknotes_list, null)
        val etSearch = view.findViewById<EditText>(R.id.etSearch)
        // With no watcher the search box is removed from the layout. Otherwise every edit of its
        // text runs the watcher.
        if (watcher == null) etSearch.visibility = View.GONE else etSearch.addTextChangedListener(watcher)
        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = adapter
        // The OK button has no listener, so it only dismisses the dialog. The dialog is already
        // showing when it is returned to the caller.
        return AlertDialog.Builder(context!!).setView(view).setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * A search box's watcher; the picker opens with the full list, whatever an earlier search left.
     */
    private fun filter(onText: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = onText(s.toString())
        override fun afterTextChanged(s: Editable?) {}
    }.also { onText("") }
    //endregion

    //region draft
    /**
     * Starts a new draft about this person, unless the current draft is already of this kind and
     * about this person (the screen resumes with what was typed).
     */
    fun setupInitialCreateTaskNote(peopleID: Int, isNote: Boolean) {
        val draft = TaskNotesStore.currentCreateTaskNote
        // The draft is kept only when both its kind and its first about-person match. For example,
        // with a note about person 7 open, a note for 7 resumes, but a task for 7 or a note for 8
        // replaces the draft and drops its text.
        if (draft.newIsNote == isNote && draft.newAboutPerson.firstOrNull()?.id == peopleID) return
        TaskNotesStore.updateCurrentCreateTaskNote(CreateTaskNote().apply {
            newIsNote = isNote
            // The about-person label is the person's full name from PeopleStore at the moment the
            // draft starts.
            newAboutPerson = arrayListOf(CreateItem().apply { id = peopleID; text = PeopleStore.getPerson(peopleID).fullName })
            // The owner is the signed-in user's people ID, with no text.
            newOwner = CreateItem().apply { id = AuthorizationStore.authorizedUser.peopleID }
        })
    }

    fun setupEditTaskNote() {
        val draft = TaskNotesStore.currentCreateTaskNote
        TaskNotesStore.updateCurrentEditTaskNote(EditTaskNote().apply {
            // The stored ID is a string, and a null or non-numeric value becomes 0.
            TaskNoteId = TaskNotesStore.currentTaskNoteId?.toIntOrNull() ?: 0
            DueDate = draft.newDueDate
            DueDateString = draft.newDueDateFormatted
            IsNote = draft.newIsNote
            Notes = draft.newNotes
            Instructions = draft.newInstructions
            Owner = draft.newOwner
            Assignee = draft.newAssignee
            Role = draft.newRole
            // With no about-person, an empty CreateItem with ID 0 is sent.
            AboutPerson = draft.newAboutPerson.firstOrNull() ?: CreateItem()
            // This is the draft's own list, not a copy, so later keyword toggles also show in the
            // edit body.
            IncomingKeywords = draft.newKeywords
            // The store's extra-question list itself is assigned here, so answers changed after
            // this call are part of the edit body.
            extraQuestions = TaskNotesStore.extraQuestionsArray
        })
    }

    /**
     * True only when some keyword of the full list both has extra questions and is chosen in the
     * draft, matched by ID. A chosen ID missing from the full list never counts.
     */
    fun isKeywordsHaveExtraQuestions() =
        TaskNotesStore.getKeywordsList().any { it.hasExtraQuestions && isKeywordInCurrentCreateTaskNote(it) }

    fun isKeywordInCurrentCreateTaskNote(keyword: Keywords) =
        TaskNotesStore.currentCreateTaskNote.newKeywords.any { it.id == keyword.id }

    fun updateKeywordsInCurrentCreateTaskNote(keyword: Keywords) {
        val keywords = TaskNotesStore.currentCreateTaskNote.newKeywords
        // This toggles the keyword. removeAll returns true if it removed any entry with that ID,
        // and otherwise a copy is appended. For example, [3, 5] tapped on 5 becomes [3], and
        // tapped again becomes [3, 5].
        if (!keywords.removeAll { it.id == keyword.id }) keywords.add(CreateItem().apply { id = keyword.id; text = keyword.text })
    }

    /**
     * A draft with no role matches nothing.
     */
    fun isRoleInCurrentCreateTaskNote(role: ListItem) = TaskNotesStore.currentCreateTaskNote.newRole?.id == role.id

    fun updateRolesInCurrentCreateTaskNote(role: ListItem) {
        // The passed object itself is stored, so later changes to it show in the draft.
        TaskNotesStore.currentCreateTaskNote.newRole = role
    }

    fun isAssigneeInCurrentCreateTaskNote(assignee: ListItem) = TaskNotesStore.currentCreateTaskNote.newAssignee?.id == assignee.id

    fun updateAssigneeInCurrentCreateTaskNote(assignee: ListItem) {
        // The passed object itself is stored, as with roles.
        TaskNotesStore.currentCreateTaskNote.newAssignee = assignee
    }

    /**
     * Person search rows read "Name (age, address)"; the label keeps the name.
     */
    fun showAssigneeNameOnly(text: String) = text.substringBefore(" (")
    //endregion

    //region lists
    /**
     * 0 gives every loaded note, any other value the notes with that status (2 pending, 3 accepted).
     */
    fun getMainTaskNotesBasedOnStatusId(statusId: Int): List<MainTaskNote> =
        TaskNotesStore.mainTasksNotes.filter { statusId == 0 || it.statusId == statusId }

    fun filterNonTasksFromGetTasksNotes() {
        // Removes notes from the store's list in place, so every later reader sees tasks only.
        // Entries whose isNote is null are kept.
        TaskNotesStore.mainTasksNotes.removeAll { it.isNote == true }
    }

    /**
     * Ticks are read through the question's own options. A null boolResponse counts as not
     * selected.
     */
    fun getCheckBoxesSelectedList(extraQuestion: ExtraQuestions) = extraQuestion.checkboxesList.filter { it.boolResponse == true }
    //endregion

    //region extra question answers
    fun getKeywordExtraQuestionResponse(extraQuestion: ExtraQuestions): CharSequence = extraQuestion.response?.toString() ?: ""

    /**
     * Any Number is accepted as the answer. For example, 4 set by
     * updateKeyWordExtraQuestionDropdownResponse and 4.0 read from JSON both become 4 and match
     * the option with ID 4. A non-number, or an ID with no matching option, gives empty text.
     */
    fun getKeywordExtraQuestionDropdownResponse(extraQuestion: ExtraQuestions): CharSequence =
        extraQuestion.dropdownOptions.firstOrNull { it.id == (extraQuestion.dropdownResponse as? Number)?.toInt() }?.text ?: ""

    /**
     * A null answer counts as false.
     */
    fun getKeyWordExtraQuestionResponseBool(extraQuestion: ExtraQuestions) = extraQuestion.boolResponse == true

    fun updateKeyWordExtraQuestionResponse(extraQuestion: ExtraQuestions, response: String) {
        extraQuestion.response = response
    }

    fun updateKeyWordExtraQuestionResponseBool(extraQuestion: ExtraQuestions) {
        // This toggles the answer, and null becomes true.
        extraQuestion.boolResponse = extraQuestion.boolResponse != true
    }

    fun updateKeyWordExtraQuestionDropdownResponse(extraQuestion: ExtraQuestions, option: ListItem) {
        // Only the option's ID is kept. The label is found again from dropdownOptions when it is
        // read.
        extraQuestion.dropdownResponse = option.id
    }

    fun updateKeyWordExtraQuestionCheckboxBoolResponse(extraQuestion: ExtraQuestions, checkbox: CheckboxesList) {
        // Every option carrying that ID is toggled on the question's own objects, with null
        // becoming true. The passed checkbox is used only for its ID.
        extraQuestion.checkboxesList.filter { it.id == checkbox.id }.forEach { it.boolResponse = it.boolResponse != true }
    }

    fun updateKeywordExtraQuestionArraySelectedStatus(extraQuestion: ExtraQuestions) {
        // The selection is by identity, so only that very object becomes selected and every other
        // one is cleared. An equal copy, or an object not in the list, leaves nothing selected.
        TaskNotesStore.extraQuestionsArray.forEach { it.isSelected = it === extraQuestion }
    }
    //endregion
}
