/*
 * Shows one main task note as a list row. The (context, parent) constructor inflates the entry
 * layout, keeps references to its picture and text views and adds the layout as this frame's only
 * child. updateDisplay stores the given MainTaskNote and fills those views from it. A click on the
 * inflated layout hands that stored note to the listener given to setOnTaskNotesMainClicked, so
 * the listener must be set before the row can be tapped.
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
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesMainClicked
import com.dalrinex.base.tasksv2.objects.MainTaskNote

class TaskNotesMainView : FrameLayout, View.OnClickListener {
    private var mainTaskNote: MainTaskNote = MainTaskNote()
    private var civPicture: CircularImageView? = null
    private var tvTaskTitle: TextView? = null
    private var tvTaskAboutPerson: TextView? = null
    private var tvTaskDueDate: TextView? = null
    private var tvTaskStatus: TextView? = null
    private var bgview: View? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}
    /**
     * This is the only constructor that inflates the layout; the other three leave every view
     * reference null, so updateDisplay would throw on civPicture!!. A null context throws at once.
     */
    constructor(context: Context?, parent: ViewGroup?) : super(context!!) {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val viewLayout = LayoutInflater.from(context)
            .inflate(R.layout.view_tasknotes_maintasks_entry, parent, false)
        // The click listener sits on the inflated child, which fills the frame's width, not on the
        // frame itself.
        viewLayout.setOnClickListener(this)
        civPicture = viewLayout.findViewById(R.id.civPicture)
        civPicture?.setDefaultImageResource(R.drawable.vector_no_picture_home)
        civPicture?.setBackgroundColor(Color.WHITE)
        tvTaskTitle = viewLayout.findViewById(R.id.tvTaskTitle)
        tvTaskAboutPerson = viewLayout.findViewById(R.id.tvTaskPerson)
        tvTaskDueDate = viewLayout.findViewById(R.id.tvTaskDueDate)
        tvTaskStatus = viewLayout.findViewById(R.id.tvStatus)
        bgview = viewLayout
        addView(viewLayout)
    }

    fun updateDisplay(entry: MainTaskNote) {
        mainTaskNote = entry

        val res = entry.aboutPersonImageUrl
        // A missing image URL still goes through PictureUtil, as an empty string, so the picture
        // view is always given a value on each update.
        if (res != null) {
            val util = PictureUtil()
            util.setPicture(context, res, civPicture!!, 0, 0)
        } else {
            val util = PictureUtil()
            util.setPicture(context, "", civPicture!!, 0, 0)
        }

        // The icon comes from a throwaway MainTaskNote; if the lookup returns null for this
        // statusId, the !! throws.
        civPicture?.setIcon(MainTaskNote().getStatusIconByStatusId(entry.statusId)!!)

        tvTaskTitle?.setText(mainTaskNote.instructions)
        tvTaskAboutPerson?.setText(mainTaskNote.aboutPerson?.text)

        val fullWorkflow = mainTaskNote.dueDate
        // With no due date the label reads just "Due: ".
        if (fullWorkflow != null) {
            tvTaskDueDate?.setText("Due: " + DateTimeHelper.getLongDateString(mainTaskNote.dueDate))
        } else {
            tvTaskDueDate?.setText("Due: ")
        }
    }

    fun setOnTaskNotesMainClicked(onTaskNotesMainClicked: OnTaskNotesMainClicked) {
        mainClick = onTaskNotesMainClicked
    }

    /**
     * Tapping the row before setOnTaskNotesMainClicked has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainClick: OnTaskNotesMainClicked
    override fun onClick(v: View) {
        mainClick.onTaskNotesMainItemClicked(mainTaskNote)
    }
}
