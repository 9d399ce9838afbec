/*
 * Lists TaskNotesStore.personSearchList as TaskNotesAssigneeView rows, reading the shared list on
 * every count and bind rather than keeping a copy. The listener set through
 * setOnTaskNotesAssigneeClicked is passed to each row as it is created.
 */
package com.dalrinex.base.tasksv2.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesAssigneeClicked
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.views.TaskNotesAssigneeView

class TaskNotesAssigneeAdapter(private val context: Context) :
    RecyclerView.Adapter<TaskNotesAssigneeAdapter.ViewHolder>() {
    init {
        // Ids come from getItemId, which returns the position, so the row at position 4 has id 4
        // whichever person it shows.
        setHasStableIds(true)
    }
    /**
     * Must be set before the first row is created, because onCreateViewHolder reads it and an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var assigneeClick: OnTaskNotesAssigneeClicked
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getItemViewType(position: Int): Int {
        // One view type per position means a recycled row is reused only at its own position.
        return position
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val thisList = TaskNotesStore.personSearchList[position]
        (holder.itemView as? TaskNotesAssigneeView)?.updateDisplay(thisList)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val view = TaskNotesAssigneeView(context, parent)
        view.setOnTaskNotesAssigneeClicked(assigneeClick)
        return ViewHolder(view)
    }
    fun setOnTaskNotesAssigneeClicked(onTaskNotesAssigneeClicked: OnTaskNotesAssigneeClicked){
        this.assigneeClick = onTaskNotesAssigneeClicked
    }
    override fun getItemCount(): Int {
        return TaskNotesStore.personSearchList.size
    }
    class ViewHolder(v: TaskNotesAssigneeView) : RecyclerView.ViewHolder(v) {
        val view: TaskNotesAssigneeView
        get() = itemView as TaskNotesAssigneeView
        fun ViewHolder(v: TaskNotesAssigneeView) {
        }
    }
}
