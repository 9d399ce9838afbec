/*
 * Lets a task tab report a clicked task id or ask for a reload.
 */
package com.dalrinex.base.tasks.interfaces

/**
 * Callback from the four task tabs to their parent list screen.
 */
interface TaskListItemInterface {
    fun onTaskItemClicked(id: Int)
    fun requestTaskUpdate()
}
