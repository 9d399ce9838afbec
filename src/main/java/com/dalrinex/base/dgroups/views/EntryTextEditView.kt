/*
 * Shows a MeetingAnswer as a label that can be swapped for an editor. Ending an edit copies the
 * editor's text to the label and sends it with MeetingAnswerUpdateRunnable only when it differs
 * from the answer's text. On success, that runnable writes the server's id and the text into this
 * same answer object, so an answer first saved with id 0 keeps its new id for later edits. On
 * failure, label and editor both return to the answer's saved text.
 */
package com.dalrinex.base.dgroups.views

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.dgroups.objects.MeetingAnswer
import com.dalrinex.base.dgroups.objects.SessionSectionEntry
import com.dalrinex.base.dgroups.runnables.MeetingAnswerUpdateRunnable

/**
 * One answer to a question. While editable it shows an editor; when editing ends (IME action or
 * focus leaving) a changed text is saved to the server, which gives a new answer its id.
 */
class EntryTextEditView(context: Context?, parent: ViewGroup) : FrameLayout(context),
    TextView.OnEditorActionListener, View.OnFocusChangeListener {

    private val tvAnswer: TextView
    private val etAnswer: EditText
    private var answer = MeetingAnswer()
    /**
     * The answer's position, kept only to be handed back through getIndex.
     */
    private var index = 0

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val view = LayoutInflater.from(context).inflate(R.layout.view_dgroups_entry_text_edit, parent, false)
        tvAnswer = view.findViewById(R.id.tvAnswer)
        etAnswer = view.findViewById(R.id.etAnswer)
        etAnswer.setOnEditorActionListener(this)
        etAnswer.onFocusChangeListener = this
        addView(view)
    }

    /** Shows the answer at [index] of the entry's answers. */
    fun setAnswer(entry: SessionSectionEntry, answer: MeetingAnswer, index: Int) {
        this.answer = answer
        this.index = index
        tvAnswer.text = answer.text
        etAnswer.setText(answer.text)
        // Every bind starts in read mode with the editor preloaded, so a reused view never shows a
        // previous answer's draft.
        setEditable(false)
    }

    fun setEditable(editable: Boolean) {
        tvAnswer.visibility = if (editable) GONE else VISIBLE
        etAnswer.visibility = if (editable) VISIBLE else GONE
        if (editable) etAnswer.requestFocus()
    }

    fun getIndex() = index

    fun getAnswer() = answer

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Every IME action, not just done, ends the edit, and returning true consumes it.
        save()
        return true
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) save()
    }

    private fun save() {
        // Hiding the editor takes its focus, which calls save again: only the first call saves.
        if (etAnswer.visibility != VISIBLE) return
        setEditable(false)
        val text = etAnswer.text.toString()
        tvAnswer.text = text
        // An unchanged text costs no request: "Yes" edited back to "Yes" only closes the editor.
        if (text == answer.text) return
        MeetingAnswerUpdateRunnable(answer, text).execute(object : LoaderListener {
            override fun onLoaderSuccess(request: LoaderRunnable) {}

            override fun onLoaderFailed(request: LoaderRunnable) {
                // answer.text still holds the last saved text, since the runnable sets it only
                // after a reply with a valid id.
                tvAnswer.text = answer.text
                etAnswer.setText(answer.text)
            }
        })
    }
}
