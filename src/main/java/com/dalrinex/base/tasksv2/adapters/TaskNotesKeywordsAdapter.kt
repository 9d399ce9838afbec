/*
 * Shows TaskNotesStore.keywordsListFiltered as TaskNotesKeywordsView rows, so changing that list
 * and notifying this adapter is how the visible rows change. Each created row is given the
 * OnTaskNotesKeywordClicked set via setOnTaskNotesKeywordsClicked.
 */
package com.dalrinex.base.tasksv2.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesKeywordClicked
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.views.TaskNotesKeywordsView

class TaskNotesKeywordsAdapter(private val context: Context) :
    RecyclerView.Adapter<TaskNotesKeywordsAdapter.ViewHolder>() {
    init {
        setHasStableIds(true)
    }
    /**
     * Read in onCreateViewHolder, so it must be assigned before the first row exists; an unset
     * lateinit throws there.
     */
    private lateinit var keywordsClick: OnTaskNotesKeywordClicked
    /**
     * The id is the position (row 5 gives id 5), so ids describe slots, not keywords.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getItemViewType(position: Int): Int {
        // A per-position view type means each row is recycled only into the same position.
        return position
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val thisList = TaskNotesStore.keywordsListFiltered[position]
        (holder.itemView as? TaskNotesKeywordsView)?.updateDisplay(thisList)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val view = TaskNotesKeywordsView(context, parent)
        view.setOnTaskNotesKeywordsClicked(keywordsClick)
        return ViewHolder(view)
    }
    fun setOnTaskNotesKeywordsClicked(onTaskNotesKeywordClicked: OnTaskNotesKeywordClicked){
        this.keywordsClick = onTaskNotesKeywordClicked
    }
    override fun getItemCount(): Int {
        return TaskNotesStore.keywordsListFiltered.size
    }
    class ViewHolder(v: TaskNotesKeywordsView) : RecyclerView.ViewHolder(v) {
        val view: TaskNotesKeywordsView
        get() = itemView as TaskNotesKeywordsView
        fun ViewHolder(v: TaskNotesKeywordsView) {
        }
    }
}
