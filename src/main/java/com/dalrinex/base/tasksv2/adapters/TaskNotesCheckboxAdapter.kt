/*
 * Renders each entry of the shared TaskNotesStore.checkBoxesList in a TaskNotesCheckboxView.
 * getItemCount and onBindViewHolder both read that list live, so whoever edits it must notify this
 * adapter afterwards.
 */
package com.dalrinex.base.tasksv2.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesCheckboxClicked
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.views.TaskNotesCheckboxView

class TaskNotesCheckboxAdapter(private val context: Context) :
    RecyclerView.Adapter<TaskNotesCheckboxAdapter.ViewHolder>() {
    init {
        setHasStableIds(true)
    }
    /**
     * Handed to every new row in onCreateViewHolder, so setOnTaskNotesCheckboxClicked has to run
     * before the list is first laid out or the lateinit read throws.
     */
    private lateinit var checkboxClick: OnTaskNotesCheckboxClicked
    override fun getItemId(position: Int): Long {
        // Position doubles as the stable id: row 2 reports id 2 even if a different checkbox entry
        // moves into that slot.
        return position.toLong()
    }
    override fun getItemViewType(position: Int): Int {
        // A distinct type per position keeps recycled rows tied to their own index.
        return position
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val thisList = TaskNotesStore.checkBoxesList[position]
        (holder.itemView as? TaskNotesCheckboxView)?.updateDisplay(thisList)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val view = TaskNotesCheckboxView(context, parent)
        view.setOnTaskNotesCheckboxClicked(checkboxClick)
        return ViewHolder(view)
    }
    fun setOnTaskNotesCheckboxClicked(onTaskNotesCheckboxClicked: OnTaskNotesCheckboxClicked){
        this.checkboxClick = onTaskNotesCheckboxClicked
    }
    override fun getItemCount(): Int {
        return TaskNotesStore.checkBoxesList.size
    }
    class ViewHolder(v: TaskNotesCheckboxView) : RecyclerView.ViewHolder(v) {
        val view: TaskNotesCheckboxView
        get() = itemView as TaskNotesCheckboxView
        fun ViewHolder(v: TaskNotesCheckboxView) {
        }
    }
}
