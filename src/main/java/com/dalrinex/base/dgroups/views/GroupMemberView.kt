/*
 * Fills one person row in two modes: a group member with a leader mark and an optional
 * present/absent mark, or a waiting-list person with a strip of per-day availability views. Call
 * setShowAbsentee before setDisplay(member), because the flag is read only while that method runs.
 */
package com.dalrinex.base.dgroups.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.dgroups.objects.GroupMember
import com.dalrinex.base.dgroups.objects.Person
import com.dalrinex.base.dgroups.objects.PersonAvailability

/**
 * A member row with the leader mark and, when taking attendance, the absent mark; or a waiting-list
 * person with the week's availability.
 */
class GroupMemberView(context: Context) : FrameLayout(context) {

    private val tvName: TextView
    private val tvLeader: TextView
    private val tvAbsent: TextView
    private val llAvailability: LinearLayout
    /**
     * Changing this does not update a row that is already shown; it takes effect on the next
     * setDisplay(member).
     */
    private var showAbsentee = false

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflated against this frame for its layout params but not attached; addView does the
        // attaching.
        val view = LayoutInflater.from(context).inflate(R.layout.view_dgroups_group_member, this, false)
        tvName = view.findViewById(R.id.tvName)
        tvLeader = view.findViewById(R.id.tvLeader)
        tvAbsent = view.findViewById(R.id.tvAbsent)
        llAvailability = view.findViewById(R.id.llAvailability)
        addView(view)
    }

    fun setShowAbsentee(show: Boolean) {
        showAbsentee = show
    }

    fun setDisplay(member: GroupMember) {
        tvName.text = member.name
        tvLeader.visibility = if (member.isLeader) VISIBLE else GONE
        tvAbsent.visibility = if (showAbsentee) VISIBLE else GONE
        // An absent member gets the absent string in red, and a present one gets the present
        // string in green.
        tvAbsent.setText(if (member.isAbsent) R.string.dgroups_absent else R.string.dgroups_present)
        tvAbsent.setTextColor(if (member.isAbsent) Common.colorRed else Common.colorGreen)
        // Hidden so that a view last filled by the person form does not keep its availability
        // strip.
        llAvailability.visibility = GONE
    }

    /** Shows a waiting-list person, with the seven days of availability when [showAvailability]. */
    fun setDisplay(person: Person, showAvailability: Boolean) {
        tvName.text = person.name
        tvLeader.visibility = GONE
        tvAbsent.visibility = GONE
        llAvailability.visibility = if (showAvailability) VISIBLE else GONE
        // Runs once per child of llAvailability and casts each child to DayAvailabilityView, so
        // every child must be one; missing days get an empty PersonAvailability, so with three
        // entries days 0-2 are filled and days 3-6 get defaults.
        for (day in 0 until llAvailability.childCount)
            (llAvailability.getChildAt(day) as DayAvailabilityView).populate(person.availability.getOrElse(day) { PersonAvailability() })
    }

    fun touchDown() = setBackgroundColor(Common.colorHighlight)

    fun touchUp() = setBackgroundColor(Color.TRANSPARENT)
}
