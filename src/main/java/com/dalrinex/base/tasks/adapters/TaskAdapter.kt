/*
 * Binds rows straight from TaskStore by type and position, so the store is the only data source
 * and the adapter must be notified after the store changes. Each row shows a picture or
 * placeholder, a status icon, the description, the subject and a short date.
 */
package com.dalrinex.base.tasks.adapters

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.tasks.stores.TaskStore

import java.lang.ref.WeakReference

/**
 * Lists the tasks of one TaskStore type; a row click reports the task ID, not the position.
 */
open class TaskAdapter(private val type: Int, listener: Listener) : RecyclerView.Adapter<TaskAdapter.ViewHolder>() {
    /**
     * Held weakly so the adapter never keeps its listener alive; once the listener is collected,
     * row clicks do nothing.
     */
    private val listener = WeakReference(listener)

    /**
     * A type outside 0..3 counts as zero rows.
     */
    override fun getItemCount(): Int = TaskStore.count(type)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_task_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val task = TaskStore.getTask(type, position)
        val civ = holder.itemView.findViewById<CircularImageView>(R.id.civPicture)
        if (task.hasPicture()) {
            val bytes = task.pictureBytes
            civ.setPictureOffsets(task.pictureX, task.pictureY)
            // The picture string is Base64-decoded and then decoded to a bitmap, which is placed
            // using the task's stored offsets.
            civ.setPictureNoBorder(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        } else {
            civ.setNoPicture()
        }
        civ.setIcon(task.statusIconID)
        holder.itemView.findViewById<TextView>(R.id.tvTaskName).text = task.desc
        holder.itemView.findViewById<TextView>(R.id.tvTaskAbout).text = task.about
        holder.itemView.findViewById<TextView>(R.id.tvTaskDate).text =
            DateTimeHelper.getShortDate(task.due ?: task.created)
        // The id is captured at bind time, so a click reports the task that was shown even if
        // positions change later.
        holder.itemView.setOnClickListener { listener.get()?.onTaskListItemClicked(task.id) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface Listener {
        fun onTaskListItemClicked(id: Int)
    }
}
