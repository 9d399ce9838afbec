/*
 * Inflates three text rows into a frame and fills them from a Notes item. The protected show lets
 * subclasses put other fields into the same rows.
 */
package com.dalrinex.base.sermon.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.sermon.objects.Notes

/** A sermon of a series: title, speaker and date. */
open class SermonNotesEntryView(context: Context, parent: ViewGroup) : FrameLayout(context) {

    private val tvTitle: TextView
    private val tvSubtitle: TextView
    private val tvDetail: TextView

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // With attachToRoot false the inflated view stays out of parent; addView below then places
        // it in this frame.
        val view = LayoutInflater.from(context).inflate(R.layout.view_sermon_notes_entry, parent, false)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubtitle = view.findViewById(R.id.tvSubtitle)
        tvDetail = view.findViewById(R.id.tvDetail)
        addView(view)
    }

    /**
     * The formatted date wins; the raw date string shows only when dateFormatted is null.
     */
    fun updateDisplay(notes: Notes) = show(notes.title, notes.speaker, notes.dateFormatted ?: notes.date)

    protected fun show(title: String?, subtitle: String?, detail: String?) {
        tvTitle.text = title
        tvSubtitle.text = subtitle
        tvDetail.text = detail
    }
}
