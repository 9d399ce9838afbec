/*
 * Completion body sent for one task note, carrying the notes text and the answered extra
 * questions.
 */
package com.dalrinex.base.tasksv2.objects

import com.google.gson.annotations.Expose

/**
 * Body of MobileCompleteTask: the completion notes and the answered extra questions.
 */
class CompleteTask {
    @Expose
    var taskNoteId: Int = 0

    @Expose
    var notes: String? = null

    @Expose
    var extraQuestions: ArrayList<ExtraQuestions>? = null
}
