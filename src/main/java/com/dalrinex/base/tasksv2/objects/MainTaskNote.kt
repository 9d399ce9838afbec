/*
 * Task or note record exchanged as JSON through Gson, where the @Expose marks decide which fields
 * are serialized when Gson is set to require them; it also maps a status id to a drawable
 * resource.
 */
package com.dalrinex.base.tasksv2.objects

import com.google.gson.annotations.Expose
import com.dalrinex.base.R

class MainTaskNote {
    @Expose
    var role: SelectedListItem? = SelectedListItem()
    @Expose
    var taskNoteId: Int = 0
    @Expose
    var aboutPerson: SelectedListItem = SelectedListItem()
    @Expose
    val aboutPersonImageUrl: String? = null
    @Expose
    var incomingKeywords: ArrayList<SelectedListItem>? = ArrayList()
    @Expose
    var keywords: ArrayList<SelectedListItem>? = ArrayList()
    @Expose
    var owner: SelectedListItem = SelectedListItem()
    @Expose
    var dueDate: String? = null
    /**
     * Kept private and reached only through getDueDateFormatted and setDueDateFormatted.
     */
    @Expose
    private var dueDateFormattedString: String? = null
    @Expose
    var assignee: SelectedListItem = SelectedListItem()
    @Expose
    var instructions: String? = null
    @Expose
    @get:JvmName("getIsNote")
    @set:JvmName("setIsNote")
    var isNote: Boolean? = null
    @Expose
    var extraQuestions = ArrayList<ExtraQuestions>()
    @Expose
    var creatorName: String? = null
    @Expose
    var statusId: Int = 0
    @Expose
    var notes: String? = null

    fun getDueDateFormatted(): String? {
        return dueDateFormattedString
    }

    fun setDueDateFormatted(dueDateFormattedString: String?) {
        this.dueDateFormattedString = dueDateFormattedString
    }

    /**
     * Uses the stored statusId and gives null for any id other than 2 or 3, so statusId 0 shows no
     * icon.
     */
    val statusIconID: Int?
        get() {
            if (this.statusId == 3) {
                return R.drawable.vector_icon_green_clock
            } else if (this.statusId == 2) {
                return R.drawable.vector_icon_yellow_question_mark
            }
            return null
        }

    /**
     * Reads its argument rather than the field and falls back to the document icon, so it never
     * returns null; 5 gives icons_document.
     */
    fun getStatusIconByStatusId(statusId: Int): Int? {
        when (statusId) {
            2 -> return R.drawable.vector_icon_yellow_question_mark
            3 -> return R.drawable.vector_icon_green_clock
            else -> return R.drawable.icons_document
        }
    }
}
