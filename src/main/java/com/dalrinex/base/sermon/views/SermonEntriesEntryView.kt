/*
 * Renders one outline entry in a single text view inside a frame with a background. Each "[id]" in
 * the entry's content is replaced with a stored answer, either the user's or the original.
 */
package com.dalrinex.base.sermon.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.sermon.objects.Entries
import com.dalrinex.base.sermon.store.SermonStore

/**
 * One entry of a sermon outline with its blanks filled; the background marks the selected entry.
 */
class SermonEntriesEntryView(context: Context, parent: ViewGroup) : FrameLayout(context) {

    private val tvEntry: TextView

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val view = LayoutInflater.from(context).inflate(R.layout.view_sermon_entry, parent, false)
        tvEntry = view.findViewById(R.id.tvEntry)
        setBackgroundResource(R.drawable.sermon_entry_background)
        addView(view)
    }

    /** Fills each "[id]" with the user's answer, or with the original answer when [showOrig]. */
    fun updateDisplay(entry: Entries, showOrig: Boolean) {
        var text = entry.content ?: ""
        // Only ids listed in answers are replaced, and each replace covers every occurrence. For
        // example, content "Love is [4]" with answers [4] and no user text for 4 shows "Love is
        // ________".
        entry.answers?.forEach { id ->
            val answer = SermonStore.getAnswersArrayMap()[id]
            // An id missing from the answers map leaves fill null, which also shows BLANK.
            val fill = if (showOrig) answer?.answer else answer?.user
            text = text.replace("[$id]", if (fill.isNullOrEmpty()) BLANK else fill)
        }
        tvEntry.text = text
    }

    companion object {
        private const val BLANK = "________"
    }
}
