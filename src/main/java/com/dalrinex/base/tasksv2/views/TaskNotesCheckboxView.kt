/*
 * Shows one checkbox option of the current extra question as a tappable row, shaded light gray
 * when its boolResponse is true. A tap writes this item's response into
 * TaskNotesStore.getCurrentExtraQuestion() through TaskNotesUtil, then passes the item to the
 * listener. The row does not reshade itself on a tap; the new shading appears only after
 * updateDisplay is called again.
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
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesCheckboxClicked
import com.dalrinex.base.tasksv2.objects.CheckboxesList
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.util.TaskNotesUtil

class TaskNotesCheckboxView: FrameLayout, View.OnClickListener {
    private var bgview: View? = null
    /**
     * Holds the entry from the last updateDisplay, or a default CheckboxesList before the first
     * call, and that is what a tap reports.
     */
    private var checkboxItem: CheckboxesList = CheckboxesList()
    private var tvCheckboxTitle: TextView? = null
    /**
     * lateinit, so the listener must be set before the first tap.
     */
    private lateinit var checkboxClicked: OnTaskNotesCheckboxClicked

    constructor(context: Context) : super(context) {}
    constructor(context: Context, parent: ViewGroup?) : super(context) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        bgview = LayoutInflater.from(context).inflate(R.layout.view_tasknotes_keywords_entry, parent, false)
        bgview!!.setOnClickListener(this)
        tvCheckboxTitle = bgview!!.findViewById(R.id.tvKeywordsTitle)
        addView(bgview)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun updateDisplay(entry: CheckboxesList) {
        checkboxItem = entry
        tvCheckboxTitle!!.text = entry.name
        //update bg color
        if(entry.boolResponse != null && entry.boolResponse!!) {
            bgview?.setBackgroundColor(Common.colorLightGray)
        } else {
            bgview?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setOnTaskNotesCheckboxClicked(onTaskNotesCheckboxClicked: OnTaskNotesCheckboxClicked) {
        checkboxClicked = onTaskNotesCheckboxClicked
    }

    override fun onClick(v: View?) {
        //update checkbox response
        TaskNotesUtil().updateKeyWordExtraQuestionCheckboxBoolResponse(TaskNotesStore.getCurrentExtraQuestion(), checkboxItem)
        checkboxClicked.onTaskNotesCheckboxItemClicked(checkboxItem)
    }
}
