/*
 * A full-width row that shows one fund or pledge entry's fund name, pledged text and amount text.
 * The layout is inflated with the parent only for its layout parameters, then added in init as
 * this frame's only child. updateDisplay can be called again to rebind a reused row.
 */
package com.dalrinex.base.profile.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.profile.objects.ProfileGivingSummaryFunds

/**
 * One fund or pledge line of the giving summary.
 */
class ProfileGivingSummaryEntryView(context: Context, parent: ViewGroup) : FrameLayout(context) {

    private val view = LayoutInflater.from(context).inflate(R.layout.view_profile_giving_summary_entry, parent, false)
    private val tvFund: TextView = view.findViewById(R.id.tvFund)
    private val tvPledged: TextView = view.findViewById(R.id.tvPledged)
    private val tvAmount: TextView = view.findViewById(R.id.tvAmount)

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(view)
    }

    /**
     * The three strings are shown exactly as the entry holds them, with no formatting here.
     */
    fun updateDisplay(funds: ProfileGivingSummaryFunds) {
        tvFund.text = funds.fund
        tvPledged.text = funds.pledged
        tvAmount.text = funds.amount
    }
}
