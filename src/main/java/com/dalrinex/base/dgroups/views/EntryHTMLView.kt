/*
 * Inflates one layout into this frame and fills it from a SessionSectionEntry: HTML content,
 * answer texts one per line, and a complete button shown only on the completing entry. The
 * background follows the entry's highlight colour and switches to the app's highlight colour while
 * touched.
 */
package com.dalrinex.base.dgroups.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.dgroups.objects.SessionSectionEntry

/**
 * One block of a meeting's guide: its HTML on the member's highlight colour, the group's answers to
 * a question, and the complete button on the "complete the meeting" block.
 */
class EntryHTMLView(context: Context?, parent: ViewGroup) : FrameLayout(context) {

    /**
     * Public, so the caller can set its click handling; this view only shows or hides it.
     */
    val bComplete: Button
    private val tvContent: TextView
    private val tvAnswers: TextView
    private var entry = SessionSectionEntry()

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The parent supplies layout params only; with attachToRoot false, the view is added to
        // this frame below.
        val view = LayoutInflater.from(context).inflate(R.layout.view_dgroups_entry_html, parent, false)
        tvContent = view.findViewById(R.id.tvEntryContent)
        tvAnswers = view.findViewById(R.id.tvEntryAnswers)
        bComplete = view.findViewById(R.id.bComplete)
        addView(view)
    }

    /** Shows the entry; the answers shown are this meeting's, as the entry carries them. */
    fun setEntry(meetingID: Int, entry: SessionSectionEntry) {
        this.entry = entry
        tvContent.text = HtmlCompat.fromHtml(entry.content, HtmlCompat.FROM_HTML_MODE_COMPACT)
        tvAnswers.text = entry.answers.joinToString("\n") { it.text }
        tvAnswers.visibility = if (entry.answers.isEmpty()) GONE else VISIBLE
        bComplete.visibility = if (entry.isComplete) VISIBLE else GONE
        // Resets the background to this entry's colour, so a view reused from another entry, or
        // left touched, shows the right one.
        touchUp()
    }

    fun hideAnswers() {
        // setEntry makes the answers visible again whenever there are any, so this has to be
        // called after it.
        tvAnswers.visibility = GONE
    }

    fun touchDown() = setBackgroundColor(Common.colorHighlight)

    fun touchUp() = setBackgroundColor(entry.highlightColor)
}
