/*
 * Shows a user's giving summary for one year: the contribution total, fund rows, pledge rows, a
 * year picker and buttons that open gift and statement dialogs. On each resume it shows a wait
 * indicator, takes the year from ProfileStore.givingCurrentYear or else the device's calendar
 * year, and starts ProfileGivingSummaryRunnable with this fragment as its listener. The loaded
 * data is read back from ProfileStore: updateDisplay takes the total and pledge list from there
 * and notifies both adapters. Success and failure both hide the wait indicator, and success
 * redraws for currentYearSelected.
 */
package com.dalrinex.base.profile

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.profile.adapters.ProfileGivingSummaryAdapter
import com.dalrinex.base.profile.adapters.ProfileGivingSummaryPledgeAdapter
import com.dalrinex.base.profile.objects.ProfileGivingSummary
import com.dalrinex.base.profile.runnables.ProfileGivingSummaryRunnable
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.profile.util.ProfileUtil

import java.util.Calendar

class ProfileGivingSummaryFragment : BaseFragment(), LoaderListener {

    private var adapterFunds: ProfileGivingSummaryAdapter? = null
    private var adapterPledges: ProfileGivingSummaryPledgeAdapter? = null

    private var bYear: Button? = null
    private var bViewSwitch: Button? = null
    private var tvGivingStats: TextView? = null
    private var tvGivingTotalContrib: TextView? = null
    private var bGivingMakeGift: Button? = null
    private var bGivingRecurringGift: Button? = null
    private var bGivingViewStatementOp: Button? = null
    private var vGivingPledgeHeaders: View? = null

    /**
     * Year as a decimal string; it is passed through toInt before each load, so it must hold
     * digits only or the load call throws NumberFormatException.
     */
    var currentYearSelected = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so onCreateOptionsMenu is called and the PDF statement item appears.
        setHasOptionsMenu(true)

        AnalyticsHelper.logScreenView("Profile: Giving")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_profile_giving_summary, container, false)

        // Fresh adapters are made each time the view is inflated, so they are bound to this view's
        // RecyclerViews only.
        adapterFunds = ProfileGivingSummaryAdapter()
        adapterPledges = ProfileGivingSummaryPledgeAdapter()

        tvGivingStats = view.findViewById(R.id.tvGivingStats)
        tvGivingTotalContrib  = view.findViewById(R.id.tvGivingContribAmount)

        bYear = view.findViewById(R.id.bGivingYear)

        bViewSwitch = view.findViewById(R.id.bGivingViewSwitch)
        bViewSwitch?.setText(R.string.summary)

        bGivingMakeGift = view.findViewById(R.id.bGivingMakeGift)
        bGivingRecurringGift = view.findViewById(R.id.bGivingRecurringGift)
        bGivingViewStatementOp = view.findViewById(R.id.bGivingViewStatementOp)
        vGivingPledgeHeaders = view.findViewById(R.id.vGivingPledgeHeaders)

        val rvFunds = view.findViewById<RecyclerView>(R.id.rvFundItems)
        rvFunds.adapter = adapterFunds
        rvFunds.layoutManager = LinearLayoutManager(activity)
        rvFunds.itemAnimator = DefaultItemAnimator()

        val rvPledges = view.findViewById<RecyclerView>(R.id.rvPledgeItems)
        rvPledges.adapter = adapterPledges
        rvPledges.layoutManager = LinearLayoutManager(activity)
        rvPledges.itemAnimator = DefaultItemAnimator()

        return view
    }

    override fun onResume() {
        super.onResume()
        baseActivity?.setTitleAndHome(getString(R.string.my_giving), true)

        waitShow("Fetching giving summary...")

        val currentYear = ProfileStore.givingCurrentYear
        // A null or empty stored year falls back to the current calendar year; either branch
        // starts the same load, only the year source differs.
        if (currentYear.isNullOrEmpty()) {
            currentYearSelected = Calendar.getInstance().get(Calendar.YEAR).toString()
            ProfileGivingSummaryRunnable(currentYearSelected.toInt()).execute(this@ProfileGivingSummaryFragment)
        } else {
            currentYearSelected = currentYear
            ProfileGivingSummaryRunnable(currentYearSelected.toInt()).execute(this@ProfileGivingSummaryFragment)
        }

        // Listeners are attached in onResume rather than onCreateView, so every resume replaces
        // them along with restarting the load.
        bYear?.setOnClickListener {
            Log.d("PGF", "year is pressed")

            //let user pick a year from a popup, newest first
            val years = ProfileGivingSummary.yearsAvailable(ProfileStore.givingProfileSummary)
            // Reverses the order yearsAvailable returns; for a list [a, b, c] the dialog shows c,
            // b, a.
            val yearsArray = years.reversed().toTypedArray()

            val builder = AlertDialog.Builder(context!!)
            builder.setTitle(R.string.please_select_a_year)
            // which is the tapped row's index into yearsArray, so yearWanted is the year shown on
            // that row.
            builder.setItems(yearsArray) { dialog, which ->
                val yearWanted = yearsArray[which]

                // This load reports to an anonymous listener instead of the fragment, so no wait
                // indicator is shown or hidden, and the screen only redraws on success; on failure
                // the previously shown year stays.
                ProfileGivingSummaryRunnable(yearWanted.toInt()).execute(object : LoaderListener {
                    override fun onLoaderSuccess(request: LoaderRunnable) {
                        updateDisplay(yearsArray[which].toString())
                    }

                    override fun onLoaderFailed(request: LoaderRunnable) {

                    }
                })
            }
            builder.setPositiveButton("Cancel") { dialog, id -> dialog.cancel() }

            builder.show()



            // Runs right after the dialog opens, before any choice, so it redraws with the year
            // already selected; a picked year appears later through the listener above.
            updateDisplay(currentYearSelected)
        }

        bViewSwitch?.setOnClickListener {
            ProfileUtil().getViewSwitchDialog(baseActivity, context)
        }

        bGivingMakeGift?.setOnClickListener {
            ProfileUtil().oneTimeGift(context)

        }

        bGivingRecurringGift?.setOnClickListener {
            ProfileUtil().recurringGift(context)

        }

        bGivingViewStatementOp?.setOnClickListener {
            ProfileUtil().getStatementOptionsDialog(context)
        }

        // Draws at once from whatever ProfileStore already holds; onLoaderSuccess redraws when the
        // fresh data arrives.
        updateDisplay(currentYearSelected)
    }

    /**
     * Also records yearWanted in currentYearSelected, which later loads and the PDF menu item use.
     */
    internal fun updateDisplay(yearWanted: String) {
        bYear?.text = yearWanted
        adapterFunds?.notifyDataSetChanged()
        adapterPledges?.notifyDataSetChanged()
        currentYearSelected = yearWanted

        //set the top summary
        if (tvGivingTotalContrib != null) {
            val gps = ProfileStore.givingProfileSummary
            // The total shown is the per-year entry matching yearWanted, looked up from the full
            // stored summary.
            val gpsYear = ProfileGivingSummary.getProfileSummaryByYear(gps, yearWanted)

            tvGivingTotalContrib!!.text = gpsYear.total
        }

        // Pledge column headers are hidden when the stored pledge list is empty and shown
        // otherwise, independent of the selected year.
        if (ProfileStore.givingProfileSummaryPledges.size == 0) {
            vGivingPledgeHeaders?.visibility = View.GONE
        } else {
            vGivingPledgeHeaders?.visibility = View.VISIBLE
        }


    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        // Uses the year fixed before the load started in onResume, so the redraw matches the
        // requested data.
        updateDisplay(currentYearSelected)
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.giving_pdf, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.profileGivingPDF) {
            Log.d("PGSF", "pdf clicked")
            // Passes the year currently displayed so the statement dialog refers to it.
            ProfileUtil().getStatementDialog(baseActivity, context, currentYearSelected)
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
