/*
 * Shows one selectable role as a row while a task note is being created. updateDisplay stores the
 * ListItem, shows its text, and shades the row light gray if TaskNotesUtil reports the role in the
 * current create-task note, or clears the shading if not. A click first updates that note through
 * TaskNotesUtil and then tells the listener. The shading is not redrawn on click, so it only
 * changes when updateDisplay runs again.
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
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesRoleClicked
import com.dalrinex.base.tasksv2.objects.ListItem
import com.dalrinex.base.tasksv2.util.TaskNotesUtil

/**
 * A simple class for the view to display roles for task notes creation.
 */
class TaskNotesRolesView : FrameLayout, View.OnClickListener {
    private var roles: ListItem = ListItem()
    private var tvRolesTitle: TextView? = null
    private var bgview: View? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}
    /**
     * This is the only constructor that inflates the layout; the others leave tvRolesTitle null,
     * so updateDisplay would throw.
     */
    constructor(context: Context?, parent: ViewGroup?) : super(context!!) {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val viewLayout = LayoutInflater.from(context)
            .inflate(R.layout.view_tasknotes_keywords_entry, parent, false)
        viewLayout.setOnClickListener(this)
        tvRolesTitle = viewLayout.findViewById(R.id.tvKeywordsTitle)
        bgview = viewLayout
        addView(viewLayout)
    }

    fun updateDisplay(entry: ListItem) {
        roles = entry
        tvRolesTitle!!.setText(entry.text)
        if (TaskNotesUtil().isRoleInCurrentCreateTaskNote(roles)) {
            bgview?.setBackgroundColor(Common.colorLightGray)
        } else {
            bgview?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setOnTaskNotesRolesClicked(onTaskNotesRoleClicked: OnTaskNotesRoleClicked) {
        rolesClick = onTaskNotesRoleClicked
    }

    /**
     * Tapping the row before setOnTaskNotesRolesClicked has run throws
     * UninitializedPropertyAccessException, after the roles update has already happened.
     */
    private lateinit var rolesClick: OnTaskNotesRoleClicked
    override fun onClick(v: View) {
        // The note is updated before the listener runs, so the listener already sees the changed
        // role list.
        TaskNotesUtil().updateRolesInCurrentCreateTaskNote(roles)
        rolesClick.onTaskNotesRoleItemClicked(roles)
    }
}
