/*
 * Supplies a RecyclerView with the filtered roles list held in TaskNotesStore, one
 * TaskNotesRolesView per row. The count and each bind both read the store again, so the adapter
 * keeps no copy and shows whatever the store returns at that moment. The role click handler is
 * passed to each view as its holder is created.
 */
package com.dalrinex.base.tasksv2.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesRoleClicked
import com.dalrinex.base.tasksv2.objects.ListItem
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.views.TaskNotesRolesView

class TaskNotesRolesAdapter(val context: Context): RecyclerView.Adapter<TaskNotesRolesAdapter.ViewHolder>() {

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        // Binding reads the same filtered list by index, so it must not shrink between this count
        // and its binds without a notify.
        return TaskNotesStore.getRolesListFiltered().size
    }

    override fun onBindViewHolder( holder: ViewHolder, position: Int) {
        val listItem:ListItem = TaskNotesStore.getRolesListFiltered()[position]
        (holder.itemView as? TaskNotesRolesView)?.updateDisplay(listItem)
    }

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int ): ViewHolder {
        val view = TaskNotesRolesView(parent.context, parent)
        view.setOnTaskNotesRolesClicked(rolesClick)
        return ViewHolder( view )
    }

    fun setOnTaskNotesRolesClicked( onTaskNotesRoleClicked :OnTaskNotesRoleClicked) {
        rolesClick = onTaskNotesRoleClicked
    }

    /**
     * Reading this in onCreateViewHolder before setOnTaskNotesRolesClicked runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rolesClick:OnTaskNotesRoleClicked

    class ViewHolder(view: TaskNotesRolesView) : RecyclerView.ViewHolder(view) {
        val view:TaskNotesRolesView
            get() = itemView as TaskNotesRolesView

        fun ViewHolder(v: TaskNotesRolesView) {
        }
    }

    /**
     * Ids are positions, so they follow slots, not roles.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A separate view type per position stops holders being reused at other positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
