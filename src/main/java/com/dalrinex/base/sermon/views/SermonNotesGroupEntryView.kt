/*
 * Reuses the sermon row layout for a series, placing the series date in the subtitle row and its
 * content in the detail row.
 */
package com.dalrinex.base.sermon.views

import android.content.Context
import android.view.ViewGroup

import com.dalrinex.base.sermon.objects.NotesGroup

/** A series of sermon notes: title, date and description. */
class SermonNotesGroupEntryView(context: Context, parent: ViewGroup) : SermonNotesEntryView(context, parent) {

    fun updateDisplay(group: NotesGroup) = show(group.title, group.date, group.content)
}
