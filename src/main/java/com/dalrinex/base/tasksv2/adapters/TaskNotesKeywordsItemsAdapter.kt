/*
 * Renders the draft task note's chosen keywords, one row per entry of
 * TaskNotesStore.currentCreateTaskNote.newKeywords. Count and text are read from the store on
 * every call, so a notify after the list changes is what refreshes the rows.
 */
package com.dalrinex.base.tasksv2.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.tasksv2.store.TaskNotesStore

/**
 * Shows the keywords chosen for the draft task note as chips; read live from the store.
 */
class TaskNotesKeywordsItemsAdapter : RecyclerView.Adapter<TaskNotesKeywordsItemsAdapter.ViewHolder>() {
    init {
        // Each item's ID is its position, so an ID follows a slot, not a keyword. Removing keyword
        // 0 gives the old ID 1 to the next keyword.
        setHasStableIds(true)
    }
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a holder is only ever reused at the position it
        // was made for.
        return position
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes newKeywords directly, so the list must still hold getItemCount
        // entries when rows bind.
        holder.itemView.findViewById<TextView>(R.id.tvKeywordsTitle).text =
            TaskNotesStore.currentCreateTaskNote.newKeywords[position].text
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.view_tasknotes_keywords_checkbox_entry, parent, false))
    }
    override fun getItemCount(): Int {
        return TaskNotesStore.currentCreateTaskNote.newKeywords.size
    }
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
