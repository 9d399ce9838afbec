/*
 * Callback through which a row reports the tapped extra question.
 */
package com.dalrinex.base.tasksv2.interfaces

import com.dalrinex.base.tasksv2.objects.ExtraQuestions

interface OnTaskNotesExtraQuestionClicked {
    fun onTaskNotesExtraQuestionItemClicked(extraQuestion: ExtraQuestions)
}
