/*
 * Renders one organization as a row showing its name and its date and time, formatted by
 * DateTimeHelper.getShortDateTime. The two-argument constructor inflates the layout and keeps both
 * text views. populate fills them, and touchDown and touchUp switch between the highlight color
 * and a transparent background.
 */
package com.dalrinex.base.attend.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.attend.objects.Organization
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.helpers.DateTimeHelper

/**
 * View used to show an Organization within an array...includes basic info and
 * scheduling time.
 */
class OrganizationView : FrameLayout {
    private var tvName: TextView? = null
    private var tvDateTime: TextView? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, parent: ViewGroup) : super(context) {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        val inflater = LayoutInflater.from(context)
        // The parent is used here only for layout parameters. The row is attached to this
        // FrameLayout with addView, not to the parent.
        val view = inflater.inflate(R.layout.view_organization, parent, false)
        tvName = view.findViewById<View>(R.id.tvName) as TextView
        tvDateTime = view.findViewById<View>(R.id.tvDateTime) as TextView
        addView(view)
    }

    fun populate(org: Organization) {
        tvName?.text = org.name
        tvDateTime?.text = DateTimeHelper.getShortDateTime(org.datetime)
    }

    fun touchDown() {
        setBackgroundColor(Common.colorHighlight)
    }

    fun touchUp() {
        setBackgroundColor(Color.TRANSPARENT)
    }
}
