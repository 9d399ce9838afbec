/*
 * Shows the name of one checkbox item in its own checkbox-entry layout, with no click handling and
 * no background shading. Only the (context, parent) constructor inflates that layout, so
 * updateDisplay relies on a view built that way. The entry is only kept in checkboxItem and is
 * never read back here.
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
import com.dalrinex.base.tasksv2.objects.CheckboxesList

class TaskNotesCheckboxSelectedView: FrameLayout {
    private var bgview: View? = null
    private var checkboxItem: CheckboxesList = CheckboxesList()
    private var tvCheckboxTitle: TextView? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, parent: ViewGroup?) : super(context) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        bgview = LayoutInflater.from(context).inflate(R.layout.view_tasknotes_keywords_checkbox_entry, parent, false)
        // The checkbox layout reuses the tvKeywordsTitle id for its title text.
        tvCheckboxTitle = bgview!!.findViewById(R.id.tvKeywordsTitle)
        addView(bgview)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun updateDisplay(entry: CheckboxesList) {
        checkboxItem = entry
        // tvCheckboxTitle is set only by the (context, parent) constructor, so the !! here
        // requires a view built with it.
        tvCheckboxTitle!!.text = entry.name
    }
}
