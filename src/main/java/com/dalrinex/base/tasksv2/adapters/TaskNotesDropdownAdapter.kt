/*
 * Turns each TaskNotesStore.dropdownList entry into a TaskNotesDropdownView that receives the
 * OnTaskNotesDropdownClicked registered here. The store list is read directly for the size and for
 * each bind, so it is the only source of rows.
 */
package com.dalrinex.base.tasksv2.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesDropdownClicked
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.views.TaskNotesDropdownView

class TaskNotesDropdownAdapter(private val context: Context) :
    RecyclerView.Adapter<TaskNotesDropdownAdapter.ViewHolder>() {
    init {
        setHasStableIds(true)
    }
    /**
     * Call setOnTaskNotesDropdownClicked before the RecyclerView creates rows, since
     * onCreateViewHolder reads this lateinit field.
     */
    private lateinit var dropdownClick: OnTaskNotesDropdownClicked
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getItemViewType(position: Int): Int {
        return position
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The bounds rely on getItemCount reading the same list; shrinking dropdownList without
        // notifying the adapter can push this index past the end.
        val thisList = TaskNotesStore.dropdownList[position]
        (holder.itemView as? TaskNotesDropdownView)?.updateDisplay(thisList)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val view = TaskNotesDropdownView(context, parent)
        view.setOnTaskNotesDropdownClicked(dropdownClick)
        return ViewHolder(view)
    }
    fun setOnTaskNotesDropdownClicked(onTaskNotesDropdownClicked: OnTaskNotesDropdownClicked){
        this.dropdownClick = onTaskNotesDropdownClicked
    }
    override fun getItemCount(): Int {
        return TaskNotesStore.dropdownList.size
    }
    class ViewHolder(v: TaskNotesDropdownView) : RecyclerView.ViewHolder(v) {
        val view: TaskNotesDropdownView
        get() = itemView as TaskNotesDropdownView
        fun ViewHolder(v: TaskNotesDropdownView) {
        }
    }
}
