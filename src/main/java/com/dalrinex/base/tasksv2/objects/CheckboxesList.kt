/*
 * One checkbox option, held in ExtraQuestions.checkboxesList and toggled there in place by
 * TaskNotesUtil.
 */
package com.dalrinex.base.tasksv2.objects

import com.google.gson.annotations.Expose

/**
 * One option of a checkbox-list extra question; boolResponse is true when it is ticked.
 */
class CheckboxesList {
    @Expose
    var id: Int = 0

    @Expose
    var name: String? = null

    /**
     * Nullable: TaskNotesUtil treats null as unticked, and its first toggle sets the value to
     * true.
     */
    @Expose
    var boolResponse: Boolean? = null
}
