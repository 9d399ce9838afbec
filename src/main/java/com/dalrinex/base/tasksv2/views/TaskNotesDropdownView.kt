/*
 * Shows one dropdown option as a tappable row that reuses the keywords entry layout. A tap stores
 * the option as the response to the extra question currently held in TaskNotesStore, through
 * TaskNotesUtil, then passes it to the listener. Unlike the assignee and checkbox rows, it applies
 * no background shading, so it shows no selected state. The listener must be set before a tap.
 */
package com.dalrinex.base.tasksv2.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesDropdownClicked
import com.dalrinex.base.tasksv2.objects.ListItem
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import com.dalrinex.base.tasksv2.util.TaskNotesUtil

class TaskNotesDropdownView: FrameLayout, View.OnClickListener {
    private var bgview: View? = null
    /**
     * Starts as a default ListItem and is replaced on each updateDisplay. Each tap reports the
     * latest entry.
     */
    private var dropdown: ListItem = ListItem()
    private var tvDropdownTitle: TextView? = null
    private lateinit var dropdownClick: OnTaskNotesDropdownClicked

    constructor(context: Context) : super(context) {}
    constructor(context: Context, parent: ViewGroup?) : super(context) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        bgview = LayoutInflater.from(context).inflate(R.layout.view_tasknotes_keywords_entry, parent, false)
        bgview!!.setOnClickListener(this)
        tvDropdownTitle = bgview!!.findViewById(R.id.tvKeywordsTitle)
        addView(bgview)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun updateDisplay(entry: ListItem) {
        dropdown = entry
        // Unlike the assignee row, a null text is passed straight to the TextView rather than
        // skipped.
        tvDropdownTitle!!.text = entry.text
    }

    fun setOnTaskNotesDropdownClicked(onTaskNotesDropdownClicked: OnTaskNotesDropdownClicked) {
        dropdownClick = onTaskNotesDropdownClicked
    }

    /**
     * The response is written before the listener is called, so the listener sees the updated
     * extra question.
     */
    override fun onClick(v: View?) {
        //add response to currently selected extra question
        TaskNotesUtil().updateKeyWordExtraQuestionDropdownResponse(TaskNotesStore.getCurrentExtraQuestion(), dropdown)
        dropdownClick.onTaskNotesDropdownItemClicked(dropdown)
    }
}
