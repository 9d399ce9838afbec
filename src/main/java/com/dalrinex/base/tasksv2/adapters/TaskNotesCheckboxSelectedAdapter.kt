/*
 * Displays the selected checkboxes of one ExtraQuestions entry in TaskNotesCheckboxSelectedView
 * rows, with no click listener. Both getItemCount and onBindViewHolder build a new TaskNotesUtil
 * and call getCheckBoxesSelectedList(currentEntry), so the list is recomputed on each call. The
 * two stay in step only while its result does not change between them.
 */
package com.dalrinex.base.tasksv2.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.tasksv2.objects.ExtraQuestions
import com.dalrinex.base.tasksv2.util.TaskNotesUtil
import com.dalrinex.base.tasksv2.views.TaskNotesCheckboxSelectedView

class TaskNotesCheckboxSelectedAdapter(private val context: Context,
                                       private val currentEntry: ExtraQuestions) :
    RecyclerView.Adapter<TaskNotesCheckboxSelectedAdapter.ViewHolder>() {
    init {
        setHasStableIds(true)
    }
    /**
     * The stable id equals the position, so the third selected item (position 2) has id 2.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getItemViewType(position: Int): Int {
        // Returning the position makes every row its own view type, so rows are never recycled
        // across positions.
        return position
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val thisList = TaskNotesUtil().getCheckBoxesSelectedList(currentEntry)[position]
        (holder.itemView as? TaskNotesCheckboxSelectedView)?.updateDisplay(thisList)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val view = TaskNotesCheckboxSelectedView(context, parent)
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {
        return TaskNotesUtil().getCheckBoxesSelectedList(currentEntry).size
    }
    class ViewHolder(v: TaskNotesCheckboxSelectedView) : RecyclerView.ViewHolder(v) {
        val view: TaskNotesCheckboxSelectedView
        get() = itemView as TaskNotesCheckboxSelectedView
        fun ViewHolder(v: TaskNotesCheckboxSelectedView) {
        }
    }
}
