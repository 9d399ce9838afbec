/*
 * Callback through which a row reports the tapped main task note.
 */
package com.dalrinex.base.tasksv2.interfaces

import com.dalrinex.base.tasksv2.objects.MainTaskNote

interface OnTaskNotesMainClicked {
    fun onTaskNotesMainItemClicked(mainItemClicked: MainTaskNote)
}
