/*
 * Supplies a RecyclerView with the main task notes whose status matches statusSelection, each
 * shown in a TaskNotesMainView. Both the count and each bind ask a new TaskNotesUtil for the
 * filtered list, so after statusSelection changes, a notify call is enough to redraw. The click
 * handler reaches each view when its holder is created.
 */
package com.dalrinex.base.tasksv2.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesMainClicked
import com.dalrinex.base.tasksv2.objects.MainTaskNote
import com.dalrinex.base.tasksv2.util.TaskNotesUtil
import com.dalrinex.base.tasksv2.views.TaskNotesMainView

class TaskNotesMainAdapter(val context: Context): RecyclerView.Adapter<TaskNotesMainAdapter.ViewHolder>() {
    var statusSelection:Int = 0

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        // The list is fetched again in onBindViewHolder, so it must not change between this count
        // and its binds without a notify, or position can run past its end.
        return TaskNotesUtil().getMainTaskNotesBasedOnStatusId( statusSelection ).size
    }

    override fun onBindViewHolder( holder: ViewHolder, position: Int) {
        val mainTaskNote:MainTaskNote = TaskNotesUtil().getMainTaskNotesBasedOnStatusId( statusSelection )[position]
        (holder.itemView as? TaskNotesMainView)?.updateDisplay(mainTaskNote)
    }

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int ): ViewHolder {
        val view = TaskNotesMainView(parent.context, parent)
        view.setOnTaskNotesMainClicked(mainClick)
        return ViewHolder( view )
    }

    /**
     * Call this before the list first lays out, because onCreateViewHolder reads the lateinit
     * mainClick.
     */
    fun setOnTaskNotesMainClicked( onTaskNotesMainClicked :OnTaskNotesMainClicked) {
        mainClick = onTaskNotesMainClicked
    }

    private lateinit var mainClick:OnTaskNotesMainClicked

    class ViewHolder(view: TaskNotesMainView) : RecyclerView.ViewHolder(view) {
        val view:TaskNotesMainView
            get() = itemView as TaskNotesMainView

        fun ViewHolder(v: TaskNotesMainView) {
        }
    }

    /**
     * Ids are positions, so an id names a slot in the filtered list rather than a particular note.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position is its own view type, so a holder is only reused at the position it was
     * created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
