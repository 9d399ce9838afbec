/*
 * Request body for creating a task note, serialized by Gson under the capitalized keys given in
 * SerializedName.
 */
package com.dalrinex.base.tasksv2.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateTaskNote {
    @Expose
    @SerializedName("NewDueDate")
    var newDueDate: String? = null

    @Expose
    @SerializedName("NewDueDateFormatted")
    var newDueDateFormatted: String? = null

    @Expose
    @SerializedName("NewInstructions")
    var newInstructions: String? = null

    @Expose
    @SerializedName("NewIsNote")
    var newIsNote: Boolean? = null

    @Expose
    @SerializedName("NewNotes")
    var newNotes: String? = null

    /**
     * People and keywords start as empty lists, so they are sent as empty arrays unless filled.
     */
    @Expose
    @SerializedName("NewAboutPerson")
    var newAboutPerson: ArrayList<CreateItem> = ArrayList()

    @Expose
    @SerializedName("NewKeywords")
    var newKeywords: ArrayList<CreateItem> = ArrayList()

    @Expose
    @SerializedName("NewOwner")
    var newOwner: CreateItem = CreateItem()

    /**
     * Assignee and role start as empty items but may be set to null; Gson by default drops null
     * fields from the JSON.
     */
    @Expose
    @SerializedName("NewAssignee")
    var newAssignee: CreateItem? = CreateItem()

    @Expose
    @SerializedName("NewRole")
    var newRole: CreateItem? = CreateItem()

}
