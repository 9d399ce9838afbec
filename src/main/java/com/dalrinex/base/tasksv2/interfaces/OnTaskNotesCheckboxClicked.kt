/*
 * Callback through which a row reports the tapped checkbox option.
 */
package com.dalrinex.base.tasksv2.interfaces

import com.dalrinex.base.tasksv2.objects.CheckboxesList

interface OnTaskNotesCheckboxClicked {
    fun onTaskNotesCheckboxItemClicked(checkboxClicked: CheckboxesList)
}
