/*
 * A row of the profile menu, or a bold caption when used as a divider. The owner drives the
 * pressed look by calling touchDown and touchUp. Divider rows never take the highlight, because
 * touchDown checks the divider flag. An icon id of 0 hides the icon.
 */
package com.dalrinex.base.profile.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.Common

/**
 * One row of the profile menu: an icon and a title, or a section caption when it is a divider.
 */
class ProfileListItemView(context: Context, parent: ViewGroup) : FrameLayout(context) {

    private val view = LayoutInflater.from(context).inflate(R.layout.view_profile_list_item, parent, false)
    private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
    private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    /**
     * Read by touchDown so that captions don't highlight when pressed.
     */
    private var divider = false

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(view)
    }

    fun setAsDivider(divider: Boolean) {
        this.divider = divider
        tvTitle.setTypeface(null, if (divider) Typeface.BOLD else Typeface.NORMAL)
    }

    fun setTitle(titleStringId: Int) = tvTitle.setText(titleStringId)

    // 0 means no icon
    fun setIcon(drawableId: Int) {
        ivIcon.visibility = if (drawableId == 0) GONE else VISIBLE
        // The image is only replaced for a real id, so a hidden icon keeps its previous drawable.
        if (drawableId != 0) ivIcon.setImageResource(drawableId)
    }

    fun touchDown() {
        if (!divider) setBackgroundColor(Common.colorHighlight)
    }

    /**
     * Clears the background whether or not the row is a divider.
     */
    fun touchUp() = setBackgroundColor(Color.TRANSPARENT)
}
