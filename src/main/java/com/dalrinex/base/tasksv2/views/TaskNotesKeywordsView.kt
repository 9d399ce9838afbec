/*
 * Shows one keyword as a tappable row whose background marks whether the keyword is in the task
 * note being created. updateDisplay sets the text and picks a light-gray or transparent background
 * by asking TaskNotesUtil. onClick hands the keyword to TaskNotesUtil to update that note, then
 * tells the listener. The listener is lateinit and must be set before the first tap.
 */
package com.dalrinex.base.tasksv2.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesKeywordClicked
import com.dalrinex.base.tasksv2.objects.Keywords
import com.dalrinex.base.tasksv2.util.TaskNotesUtil

class TaskNotesKeywordsView : FrameLayout, View.OnClickListener {

    private lateinit var keywordsClick: OnTaskNotesKeywordClicked

    private var keywords: Keywords = Keywords()
    private var tvKeywordsTitle: TextView? = null
    private var bgview: View? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only this constructor inflates the row. The others leave tvKeywordsTitle null, and
     * updateDisplay would then throw. The context must not be null.
     */
    constructor(context: Context?, parent: ViewGroup?) : super(context!!) {
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val rowView = LayoutInflater.from(context).inflate(R.layout.view_tasknotes_keywords_entry, parent, false)
        rowView.setOnClickListener(this)

        tvKeywordsTitle = rowView.findViewById(R.id.tvKeywordsTitle)

        bgview = rowView
        addView(bgview)
    }

    fun updateDisplay(entry: Keywords){
        keywords = entry

        tvKeywordsTitle!!.text = entry.text

        // Both branches set a color, so a reused row never keeps the previous keyword's highlight.
        if (TaskNotesUtil().isKeywordInCurrentCreateTaskNote((entry))){
            bgview?.setBackgroundColor(Common.colorLightGray)
        }else {
            bgview?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setOnTaskNotesKeywordsClicked(onTaskNotesKeywordClicked: OnTaskNotesKeywordClicked) {
        keywordsClick = onTaskNotesKeywordClicked
    }

    /**
     * The note is updated before the listener runs, so a redraw from the listener shows the new
     * background.
     */
    override fun onClick(v: View?) {
        TaskNotesUtil().updateKeywordsInCurrentCreateTaskNote(keywords)
        keywordsClick.onTaskNotesKeywordItemClicked(keywords)
    }
}
