/*
 * Renders one organization member as a row: a circular picture carrying an attended or
 * not-attended icon, plus the member's name and member type. The two-argument constructor inflates
 * the row and keeps its views. populate fills them from an OrganizationMember, setTransferring
 * swaps the icon afterwards, and touchDown and touchUp toggle a highlight background.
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
import com.dalrinex.base.attend.objects.OrganizationMember
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView

/**
 * View used to show an Attendee/Visitor for a particular Org.
 */
class AttendeeView : FrameLayout {
    /**
     * These stay null when the single-argument constructor is used, because only the two-argument
     * constructor inflates the layout.
     */
    private var civPicture: CircularImageView? = null
    private var tvAttendeeName: TextView? = null
    private var tvAttendeeStatus: TextView? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, parent: ViewGroup) : super(context) {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        val inflater = LayoutInflater.from(context)
        // The parent only supplies layout parameters here. attachToRoot is false because the row
        // is added to this FrameLayout below.
        val view = inflater.inflate(R.layout.view_attendee, parent, false)
        civPicture = view.findViewById<View>(R.id.civPicture) as CircularImageView
        tvAttendeeName = view.findViewById<View>(R.id.tvAttendeeName) as TextView
        tvAttendeeStatus = view.findViewById<View>(R.id.tvAttendeeStatus) as TextView
        addView(view)
    }

    fun populate(member: OrganizationMember) {
        if (member.attended)
            civPicture?.setIcon(R.drawable.vector_icon_green_check)
        else
            civPicture?.setIcon(R.drawable.vector_icon_red_x)
        tvAttendeeName?.text = member.fullName
        tvAttendeeStatus?.text = member.memberType
        val pUtil = PictureUtil()
        pUtil.setPicture(context!!, member.pictureUrl, civPicture!!, member.pictureX, member.pictureY)
    }

    /**
     * This overrides the icon set by populate, and a later populate call puts the attended or
     * not-attended icon back.
     */
    fun setTransferring() {
        civPicture?.setIcon(R.drawable.vector_icon_grey_transfer)
        civPicture?.invalidate()
    }

    fun touchDown() {
        setBackgroundColor(Common.colorHighlight)
    }

    fun touchUp() {
        setBackgroundColor(Color.TRANSPARENT)
    }

}
