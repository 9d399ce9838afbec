/*
 * Shows one meeting-group row for a family member, with a status icon, time, name, guest label and
 * divider, and lets a tap toggle that group's pending check-in. populate stores the
 * CheckInOrganization and redraws through updateDisplay. onClick flips the object's checkedInNow
 * flag in place, marks the store changed and calls the listener so the owner can react. A row
 * whose org id is 0 acts as a placeholder and ignores taps.
 */
package com.dalrinex.base.checkin.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.checkin.interfaces.OnCheckinChangedListener
import com.dalrinex.base.checkin.objects.CheckInOrganization
import com.dalrinex.base.checkin.stores.CheckInStore
import com.dalrinex.base.core.Common

class CheckInFamilyMemberOrgView(context: Context, parent: ViewGroup)
    : FrameLayout(context), View.OnClickListener {

    private val ivStatus: ImageView
    private val tvTime: TextView
    private val tvGuest: TextView
    private val tvOrg: TextView
    private val vDivider: View

    /**
     * populate keeps a reference to the passed object rather than a copy, so a tap changes
     * checkedInNow on the caller's group object directly.
     */
    private var org = CheckInOrganization()
    private var hideDivider: Boolean = false
    private var peopleID = 0

    /**
     * This must be set before a row with a positive id is tapped, or the lateinit access throws.
     */
    private lateinit var changeListener: OnCheckinChangedListener

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_checkin_family_member_org, parent, false)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        ivStatus = view.findViewById(R.id.ivStatus)
        tvTime = view.findViewById(R.id.tvTime)
        tvGuest = view.findViewById(R.id.tvGuest)
        tvOrg = view.findViewById(R.id.tvOrg)
        vDivider = view.findViewById(R.id.vDivider)
        view.setOnClickListener(this)


        addView(view)
    }

    override fun onClick(view: View?) {
        if (org.id > 0) {
            // A group already checked in is never toggled or reported, but it is still redrawn.
            if (!org.checkedIn) {
                org.checkedInNow = !org.checkedInNow
                CheckInStore.pendingCheckInChanged = true
                changeListener.onChange()
            }
            updateDisplay()
            invalidate()
        }
    }

    fun populate(org: CheckInOrganization, hideDivider: Boolean, peopleID: Int): CheckInFamilyMemberOrgView {
        this.org = org


        this.hideDivider = hideDivider
        this.peopleID = peopleID
        updateDisplay()
        return this
    }

    fun setOnChangeListener(changedListener: OnCheckinChangedListener) {
        this.changeListener = changedListener
    }

    /**
     * checkedInNow is tested before checkedIn, so a pending toggle shows green, a server check-in
     * shows blue, and anything else shows the checked-out icon.
     */
    fun updateDisplay() {
        // set status icon based on checked in state of the group
        when {
            org.id == 0 -> {
                ivStatus.visibility = View.INVISIBLE
            }
            org.checkedInNow -> {
                ivStatus.setImageResource(R.drawable.vector_checked_in_green)
            }
            org.checkedIn -> {
                ivStatus.setImageResource(R.drawable.vector_checked_in_blue)
            }
            else -> {
                ivStatus.setImageResource(R.drawable.vector_checked_out)
            }
        }

        tvTime.text = org.getTimeDate()
        tvOrg.text = org.name

        // Member groups get primary-colored text and no guest label. Non-member groups with a
        // positive id show the guest label. Id 0 or below is the placeholder, which hides both the
        // time and the label.
        when {
            org.member -> {
                tvTime.setTextColor(Common.colorPrimary)
                tvOrg.setTextColor(Common.colorPrimary)
                tvGuest.visibility = View.INVISIBLE
            }
            org.id > 0 -> {
                tvGuest.visibility = View.VISIBLE // show guest label if not a member
            }
            else -> {
                tvTime.setTextColor(Common.colorBlack)
                tvOrg.setTextColor(Common.colorBlack)
                tvGuest.visibility = View.INVISIBLE
                tvTime.visibility = View.INVISIBLE
            }
        }

        // The caller passes true for the last row so the list does not end with a divider.
        vDivider.visibility = if (!hideDivider) View.VISIBLE else View.INVISIBLE
    }
}
