/*
 * Shows one family member card: the picture, the name, and a vertical list of
 * CheckInFamilyMemberOrgView rows, one per group. populate reuses row views kept in views across
 * calls. It grows that pool to the group count, never shrinks it, then clears the holder and
 * re-adds the first rows. The listener set here is handed to every real group row, so it must be
 * set before populate is called for a member with groups.
 */
package com.dalrinex.base.checkin.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.checkin.interfaces.OnCheckinChangedListener
import com.dalrinex.base.checkin.objects.CheckInFamilyMember
import com.dalrinex.base.checkin.objects.CheckInOrganization
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView

 class CheckInFamilyMemberView(context: Context, parent: ViewGroup)
    : FrameLayout(context) {

    private var civPicture: CircularImageView? = null
    private var tvName: TextView? = null
    private var tvAge: TextView? = null
    private var llGroupsHolder: LinearLayout? = null

    private var person = CheckInFamilyMember()
    /**
     * A pool of rows reused by index. Entries beyond the current group count stay detached from
     * the holder.
     */
    private val views = mutableListOf<CheckInFamilyMemberOrgView>()

    private lateinit var changeListener : OnCheckinChangedListener

    init {
        createView(context, parent)
    }

    private fun createView(context: Context, parent: ViewGroup) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_checkin_family_member, parent, false)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        civPicture = view.findViewById(R.id.civPicture)
        civPicture?.setDefaultImageResource(R.drawable.vector_no_picture_home)
        civPicture?.setBackgroundColor(Color.WHITE)
        tvName = view.findViewById(R.id.tvName)
        tvAge = view.findViewById(R.id.tvAge)
        llGroupsHolder = view.findViewById(R.id.llGroupsHolder)
        addView(view)
    }

    @SuppressLint("SetTextI18n")
    fun populate(person : CheckInFamilyMember) {
        this.person = person


        // A null picture URL is passed as an empty string. civPicture is non-null once createView
        // has run in init.
        PictureUtil().setPicture(context!!, person.pictureUrl ?: "", civPicture!!, person.pictureX, person.pictureY)

        civPicture?.setBorderSize(2F)
        tvName?.text = person.name

        // For example, a pool of 2 and a person with 3 groups creates one new row. A later person
        // with 1 group reuses row 0 only.
        while(this.views.size < person.groups.size) {
            val view = CheckInFamilyMemberOrgView(context, llGroupsHolder as ViewGroup)
            views.add(view)
        }

        // refill the groups holder
        llGroupsHolder?.removeAllViews()
        if (person.groups.isEmpty()) { // if person does not have any groups populate model and add to list
            // The placeholder is built fresh with id 0, so its taps do nothing and it needs no
            // listener. Its divider is hidden.
            val checkin = CheckInFamilyMemberOrgView(context, llGroupsHolder as ViewGroup)
            val noCheckinOption = CheckInOrganization(0, context.getString(R.string.CheckIn_NoCheckInMeetingAvail))
            checkin.populate(noCheckinOption, true, 0)
            llGroupsHolder?.addView(checkin)
        } else {                                                                // otherwise for each group a person has populate model and add to list
            for ((i, organization) in person.groups.withIndex()) {
                val checkin = views[i]
                // The lateinit listener throws here if setOnChangeListener was not called first.
                checkin.setOnChangeListener(changeListener)
               // The last-row test uses ==, so any group equal to the final one also hides its
               // divider.
               llGroupsHolder?.addView(checkin.populate(organization, organization == person.groups.last(), person.id))
            }
        }
    }

    fun setOnChangeListener (changeListener : OnCheckinChangedListener) {
        this.changeListener = changeListener
    }
}
