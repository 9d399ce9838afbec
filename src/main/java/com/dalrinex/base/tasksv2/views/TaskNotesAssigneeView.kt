/*
 * Shows one assignee as a tappable row, shading it light gray when TaskNotesUtil reports that
 * entry as the assignee of the note being created and leaving it transparent otherwise. A tap
 * first records the entry as that assignee through TaskNotesUtil, then passes it to the listener.
 * Only the (context, parent) constructor inflates the row and wires the click.
 * setOnTaskNotesAssigneeClicked must be called before the first tap.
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
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesAssigneeClicked
import com.dalrinex.base.tasksv2.objects.ListItem
import com.dalrinex.base.tasksv2.util.TaskNotesUtil

class TaskNotesAssigneeView: FrameLayout, View.OnClickListener {
    private var bgview: View? = null
    private var assignee: ListItem = ListItem()
    private var tvAssigneeTitle: TextView? = null
    /**
     * lateinit, so a tap before setOnTaskNotesAssigneeClicked throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var assigneeClick: OnTaskNotesAssigneeClicked

    constructor(context: Context) : super(context) {}
    constructor(context: Context, parent: ViewGroup?) : super(context) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Passing parent with attachToRoot false gives the inflated row the parent's layout params
        // without attaching it there. addView below then makes this frame its only parent.
        bgview = LayoutInflater.from(context).inflate(R.layout.view_tasknotes_keywords_entry, parent, false)
        bgview!!.setOnClickListener(this)
        tvAssigneeTitle = bgview!!.findViewById(R.id.tvKeywordsTitle)
        addView(bgview)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun updateDisplay(entry: ListItem) {
        assignee = entry
        // When text is null the title keeps whatever it showed before.
        if(entry.text != null) {
            tvAssigneeTitle!!.text = entry.text
        }
        //update bg color
        //if current assignee we are creating note for is this selection, set background selected
        if(TaskNotesUtil().isAssigneeInCurrentCreateTaskNote(assignee)) {
            bgview?.setBackgroundColor(Common.colorLightGray)
        } else {
            bgview?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setOnTaskNotesAssigneeClicked(onTaskNotesAssigneeClicked: OnTaskNotesAssigneeClicked) {
        assigneeClick = onTaskNotesAssigneeClicked
    }

    override fun onClick(v: View?) {
        // The store is updated before the listener runs, so the listener already sees this entry
        // as the current note's assignee.
        TaskNotesUtil().updateAssigneeInCurrentCreateTaskNote(assignee)
        assigneeClick.onTaskNotesAssigneeItemClicked(assignee)
    }
}
