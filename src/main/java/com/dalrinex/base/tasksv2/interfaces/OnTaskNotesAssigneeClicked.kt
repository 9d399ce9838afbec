/*
 * Callback through which a row reports the assignee ListItem that was tapped.
 */
package com.dalrinex.base.tasksv2.interfaces

import com.dalrinex.base.tasksv2.objects.ListItem

interface OnTaskNotesAssigneeClicked {
    fun onTaskNotesAssigneeItemClicked(assigneeClicked: ListItem)
}
