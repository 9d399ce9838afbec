/*
 * Request body for editing a task note; without SerializedName, Gson uses the property names as
 * JSON keys, capitals included.
 */
package com.dalrinex.base.tasksv2.objects

import com.google.gson.annotations.Expose

class EditTaskNote {
    /**
     * Starts at 0, so it must be set to the note's id before patchEditTaskNote.
     */
    @Expose
    var TaskNoteId: Int = 0

    @Expose
    var DueDate: String? = null

    @Expose
    var DueDateString: String? = null

    @Expose
    var IsNote: Boolean? = null

    @Expose
    var Notes: String? = null

    @Expose
    var Instructions: String? = null

    @Expose
    var Owner: CreateItem = CreateItem()

    @Expose
    var Assignee: CreateItem? = CreateItem()

    @Expose
    var Role: CreateItem? = CreateItem()

    @Expose
    var AboutPerson: CreateItem = CreateItem()

    @Expose
    var IncomingKeywords: ArrayList<CreateItem> = ArrayList() //list of keywords

    /**
     * Unlike the other keys, this one goes out lowercase as extraQuestions.
     */
    @Expose
    var extraQuestions: ArrayList<ExtraQuestions> = ArrayList()

}
