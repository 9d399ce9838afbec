/*
 * Shows one organization member as a row with picture and name; the two-argument constructor
 * inflates it, populate fills it, and touchDown/touchUp toggle a press highlight.
 */
package com.dalrinex.base.profile.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.attend.objects.OrganizationMember
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView

class ProfileInvolvementAttendeeView : FrameLayout {
    private var civPicture : CircularImageView? = null
    private var tvAttendeeName : TextView? = null
    private var tvAttendeeStatus : TextView? = null

    constructor(context: Context) : super(context)

    constructor(context : Context, parent : ViewGroup) : super(context) {

        layoutParams = LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val inflater = LayoutInflater.from(context)
        // With attachToRoot false, the parent only supplies layout params, and the inflated root
        // is added to this frame instead.
        val llRoot = inflater.inflate(R.layout.view_profile_involvement_attendee, parent, false)
        civPicture = llRoot.findViewById(R.id.civPicture)
        tvAttendeeName = llRoot.findViewById(R.id.tvAttendeeName)
        tvAttendeeStatus = llRoot.findViewById(R.id.tvAttendeeStatus)
        addView(llRoot)
    }

    /**
     * Needs the two-argument constructor; with the one-argument one the child views stay null and
     * civPicture!! throws.
     */
    fun populate(member: OrganizationMember) {
        tvAttendeeName?.text = member.fullName
        PictureUtil().setPicture(context!!, member.pictureUrl, civPicture!!, member.pictureX, member.pictureY)
    }

    fun touchDown(){
        setBackgroundColor(Common.colorHighlight)
    }

    fun touchUp(){
        // Color 0 is fully transparent, which clears the highlight that touchDown set.
        setBackgroundColor(0)
    }
}
