/*
 * Process-wide singleton holding task-note screen state: lookup lists, the draft being created or
 * edited, the loaded task list and prayer request settings. Each list is stored by reference, so
 * an update call adopts the caller's list and a getter returns the live instance, and a change
 * made on either side shows on the other. Roles and keywords keep a full list plus a filtered view
 * that starts as the same list. clear() empties most lists in place and replaces held objects with
 * new defaults.
 */
package com.dalrinex.base.tasksv2.store

import android.content.Context

import com.dalrinex.base.prayerrequest.objects.PrayerRequestsSettings
import com.dalrinex.base.tasksv2.objects.CheckboxesList
import com.dalrinex.base.tasksv2.objects.CreateTaskNote
import com.dalrinex.base.tasksv2.objects.EditTaskNote
import com.dalrinex.base.tasksv2.objects.ExtraQuestions
import com.dalrinex.base.tasksv2.objects.Keywords
import com.dalrinex.base.tasksv2.objects.ListItem
import com.dalrinex.base.tasksv2.objects.MainTaskNote

object TaskNotesStore {

    /**
     * Both fields point to one list after updateRolesList and differ only once
     * updateRolesListFiltered assigns another list.
     */
    private var rolesList = ArrayList<ListItem>()
    private var rolesListFiltered = ArrayList<ListItem>()

    private var keywordsList = ArrayList<Keywords>()
    var keywordsListFiltered = ArrayList<Keywords>()

    var personSearchList = ArrayList<ListItem>()

    var extraQuestionsArray = ArrayList<ExtraQuestions>()

    private var createTaskNote = CreateTaskNote()

    private var editTaskNote = EditTaskNote()

    private var taskNoteId: String? = null

    var dropdownList = ArrayList<ListItem>()

    private var currentExtraQuestion = ExtraQuestions()

    private var checkboxesList = ArrayList<CheckboxesList>()

    private var checkboxesSelectedList = ArrayList<CheckboxesList>()

    private var mainTasksList = ArrayList<MainTaskNote>()

    var currentTaskNoteCount: Int? = null

    private var prayerRequestSettings = PrayerRequestsSettings()

    fun initialize(context: Context) {
        // No setup needed
    }

    /**
     * Lists are emptied in place rather than replaced, so a list a caller got from a getter or
     * passed to an update method is emptied too.
     */
    fun clear() {
        rolesList.clear()
        rolesListFiltered.clear()
        keywordsList.clear()
        keywordsListFiltered.clear()
        personSearchList.clear()
        extraQuestionsArray.clear()
        createTaskNote = CreateTaskNote()
        editTaskNote = EditTaskNote()
        taskNoteId = ""
        dropdownList.clear()
        currentExtraQuestion = ExtraQuestions()
        checkboxesList.clear()
        mainTasksList.clear()
        currentTaskNoteCount = null
        prayerRequestSettings = PrayerRequestsSettings()
    }

    fun getRolesList(): ArrayList<ListItem> {
        return rolesList
    }

    /**
     * Clearing first empties the previous list for any caller still holding it. Both fields then
     * take the same instance, so filtering must assign a new list through updateRolesListFiltered;
     * removing items from the filtered view would also shrink the full list.
     */
    fun updateRolesList(updatedRolesList: ArrayList<ListItem>) {
        rolesList.clear()
        rolesListFiltered.clear()
        rolesList = updatedRolesList
        rolesListFiltered = updatedRolesList
    }

    fun getRolesListFiltered(): ArrayList<ListItem> {
        return rolesListFiltered
    }

    fun updateRolesListFiltered(updatedRolesList: ArrayList<ListItem>) {
        rolesListFiltered = updatedRolesList
    }

    fun getKeywordsList(): ArrayList<Keywords> {
        return keywordsList
    }

    /**
     * Same aliasing as updateRolesList: the two keyword fields share one instance until
     * updateKeywordsListFiltered, or a direct write to the public field, replaces the filtered
     * one.
     */
    fun updateKeywordsList(updatedKeywordsList: ArrayList<Keywords>) {
        keywordsList.clear()
        keywordsListFiltered.clear()
        keywordsList = updatedKeywordsList
        keywordsListFiltered = updatedKeywordsList
    }

    fun updateKeywordsListFiltered(updatedKeywordsList: ArrayList<Keywords>) {
        keywordsListFiltered = updatedKeywordsList
    }

    fun updatePersonSearchList(updatedPersonSearchList: ArrayList<ListItem>) {
        personSearchList = updatedPersonSearchList
    }

    fun updateExtraQuestionsArray(updatedExtraQuestionsArray: ArrayList<ExtraQuestions>){
        extraQuestionsArray = updatedExtraQuestionsArray
    }

    val currentCreateTaskNote: CreateTaskNote
        get() = createTaskNote

    fun updateCurrentCreateTaskNote(updatedCreatedTaskNote: CreateTaskNote) {
        createTaskNote = updatedCreatedTaskNote
    }

    val currentEditTaskNote: EditTaskNote
        get() = editTaskNote

    fun updateCurrentEditTaskNote(updatedEditTaskNote: EditTaskNote) {
        editTaskNote = updatedEditTaskNote
    }

    val currentTaskNoteId: String?
        get() = taskNoteId

    fun updateCurrentTaskNoteId(taskNoteId: String?) {
        this.taskNoteId = taskNoteId
    }

    fun updateDropdownList(updatedDropdownList: ArrayList<ListItem>) {
        dropdownList = updatedDropdownList
    }

    fun getCurrentExtraQuestion(): ExtraQuestions {
        return currentExtraQuestion
    }

    fun updateCurrentExtraQuestion(updatedCurrentExtraQuestion: ExtraQuestions) {
        currentExtraQuestion = updatedCurrentExtraQuestion
    }

    val checkBoxesList: ArrayList<CheckboxesList>
        get() = checkboxesList

    fun updateCheckBoxesList(updatedCheckboxesList: ArrayList<CheckboxesList>) {
        checkboxesList = updatedCheckboxesList
    }

    fun getCheckBoxesSelectedList(): ArrayList<CheckboxesList> {
        return checkboxesSelectedList
    }

    fun updateCheckBoxesSelectedList(updatedCheckboxesList: ArrayList<CheckboxesList>) {
        checkboxesSelectedList = updatedCheckboxesList
    }

    val mainTasksNotes: ArrayList<MainTaskNote>
        get() = mainTasksList

    fun updateMainTasksNotes(updatedMainTasksNotes: ArrayList<MainTaskNote>) {
        mainTasksList = updatedMainTasksNotes
    }

    /**
     * Appends into the list object last given to updateMainTasksNotes. After an update with a
     * 10-item list and an add of 10 more, the store and that caller's list both hold 20 items.
     */
    fun addMainTasksNotes(updatedMainTasksNotes: ArrayList<MainTaskNote>) {
        mainTasksList.addAll(updatedMainTasksNotes)
    }

    fun updateCurrentTaskNoteCount(updatedCount: Int?) {
        currentTaskNoteCount = updatedCount
    }

    fun updatePrayerRequestSettings(prayerRequestsSettings: PrayerRequestsSettings) {
        prayerRequestSettings = prayerRequestsSettings
    }

    fun getPrayerRequestSettings(): PrayerRequestsSettings {
        return prayerRequestSettings
    }
}
