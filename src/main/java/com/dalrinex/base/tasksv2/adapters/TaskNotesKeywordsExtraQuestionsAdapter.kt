/*
 * Lists TaskNotesStore.extraQuestionsArray as TaskNotesExtraQuestionsView rows and hands each new
 * row the OnTaskNotesExtraQuestionClicked registered through setOnTaskNotesExtraQuestionsClicked.
 * The array is read live for size and binding, so edits to it show only after the adapter is
 * notified.
 */
package com.dalrinex.base.tasksv2.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesExtraQuestionClicked
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.views.TaskNotesExtraQuestionsView

class TaskNotesKeywordsExtraQuestionsAdapter(private val context: Context) :
    RecyclerView.Adapter<TaskNotesKeywordsExtraQuestionsAdapter.ViewHolder>() {
    init {
        setHasStableIds(true)
    }
    /**
     * Must be set before layout: onCreateViewHolder passes it to every new row, and reading an
     * unset lateinit throws.
     */
    private lateinit var extraQuestionClick: OnTaskNotesExtraQuestionClicked
    override fun getItemId(position: Int): Long {
        // The position is the stable id, so index 0 always reports id 0.
        return position.toLong()
    }
    override fun getItemViewType(position: Int): Int {
        // Each index is a separate view type, which onCreateViewHolder receives but does not use.
        return position
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val thisList = TaskNotesStore.extraQuestionsArray[position]
        (holder.itemView as? TaskNotesExtraQuestionsView)?.updateDisplay(thisList)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val view = TaskNotesExtraQuestionsView(context, parent)
        view.setOnTaskNotesExtraQuestionsClicked(extraQuestionClick)
        return ViewHolder(view)
    }
    fun setOnTaskNotesExtraQuestionsClicked(onTaskNotesExtraQuestionClicked: OnTaskNotesExtraQuestionClicked){
        this.extraQuestionClick = onTaskNotesExtraQuestionClicked
    }
    override fun getItemCount(): Int {
        return TaskNotesStore.extraQuestionsArray.size
    }
    class ViewHolder(v: TaskNotesExtraQuestionsView) : RecyclerView.ViewHolder(v) {
        val view: TaskNotesExtraQuestionsView
        get() = itemView as TaskNotesExtraQuestionsView
        fun ViewHolder(v: TaskNotesExtraQuestionsView) {
        }
    }
}
