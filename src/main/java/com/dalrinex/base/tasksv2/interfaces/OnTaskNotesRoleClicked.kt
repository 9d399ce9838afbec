/*
 * Callback through which a row reports the tapped role ListItem.
 */
package com.dalrinex.base.tasksv2.interfaces

import com.dalrinex.base.tasksv2.objects.ListItem

interface OnTaskNotesRoleClicked {
    fun onTaskNotesRoleItemClicked(roleClicked: ListItem)
}
