/*
 * Shows one year of a profile's giving history: a list, a line with the total amount and gift
 * count, and buttons for choosing a year, switching profile views, giving, and statement options.
 * Each resume starts a ProfileGivingRunnable for the year remembered in ProfileStore, or else the
 * calendar year, with the fragment as listener, so onLoaderSuccess hides the wait indicator and
 * redraws. The loaded data lives in ProfileStore; updateDisplay reads its amount and count and
 * refreshes the adapter. A PDF menu item loads the summary for the selected year before opening
 * the statement dialog.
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
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.profile.adapters.ProfileGivingAdapter
import com.dalrinex.base.profile.objects.ProfileGivingSummary
import com.dalrinex.base.profile.runnables.ProfileGivingRunnable
import com.dalrinex.base.profile.runnables.ProfileGivingSummaryRunnable
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.profile.util.ProfileUtil

import java.util.Calendar

class ProfileGivingFragment : BaseFragment(), LoaderListener {
    private var adapter: ProfileGivingAdapter? = null
    private var tvGivingStats: TextView? = null
    private var bYear: Button? = null
    /**
     * Year as text, shown on the year button and parsed back to an Int when the PDF item is
     * pressed, so it must hold only digits by then.
     */
    private var currentYearSelected = ""

    private var bViewSwitch: Button? = null
    private var bGivingMakeGift: Button? = null
    private var bGivingRecurringGift: Button? = null
    private var bGivingViewStatementOp: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_profile_giving, container, false)

        adapter = ProfileGivingAdapter()

        tvGivingStats = v.findViewById(R.id.tvGivingStats)
        bYear = v.findViewById(R.id.bGivingYear)

        //view switch
        bViewSwitch = v.findViewById(R.id.bGivingViewSwitch)
        bViewSwitch?.setText(R.string.detail)

        //action buttons
        bGivingMakeGift = v.findViewById(R.id.bGivingMakeGift)
        bGivingRecurringGift = v.findViewById(R.id.bGivingRecurringGift)
        bGivingViewStatementOp = v.findViewById(R.id.bGivingViewStatementOp)

        val rv: RecyclerView = v.findViewById(R.id.rvItems)
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(activity)
        rv.itemAnimator = DefaultItemAnimator()
        rv.addItemDecoration(DividerItemDecoration(activity, RecyclerView.VERTICAL))
        return v
    }

    override fun onResume() {
        super.onResume()

        // Enabled here so that onCreateOptionsMenu adds the PDF item.
        setHasOptionsMenu(true)

        AnalyticsHelper.logScreenView("Profile: Giving")
        baseActivity?.setTitleAndHome(getString(R.string.my_giving), true)

        // Hidden again by waitHide in both loader callbacks below; year changes made from the
        // dialog never show this indicator.
        waitShow("Fetching giving history...")
        if (ProfileStore.givingCurrentYear.isNullOrEmpty()) {
            //no default year has been chosen yet
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            currentYearSelected = currentYear.toString()
            ProfileGivingRunnable(currentYear).execute(this)
        } else {
            //load up the previous year chosen
            currentYearSelected = ProfileStore.givingCurrentYear
            // Integer.parseInt throws NumberFormatException if the stored year is not numeric.
            ProfileGivingRunnable(Integer.parseInt(currentYearSelected)).execute(this)
        }

        bYear?.setOnClickListener {

            Log.d("PGF", "year is pressed")
            // The dialog lists years in the reverse of the order that yearsAvailable returns from
            // the stored summary.
            val years = ArrayList(ProfileGivingSummary.yearsAvailable(ProfileStore.givingProfileSummary))
            years.reverse()

            val yearsArray = years.toTypedArray()

            // context!! throws if the fragment is detached when the button is tapped.
            val builder = AlertDialog.Builder(context!!)
            builder.setTitle("Please Select a Year")

            // which is the index of the tapped item, so the same index fetches the year for both
            // the load and the label.
            builder.setItems(yearsArray) { _, which ->
                val year = yearsArray[which]

                // This load reports to its own listener rather than the fragment, so a failure
                // leaves the old year and figures on screen.
                ProfileGivingRunnable(year!!.toInt()).execute(object:
                    LoaderListener {
                    override fun onLoaderSuccess(request: LoaderRunnable) {
                        updateDisplay(yearsArray[which].toString())
                    }

                    override fun onLoaderFailed(request: LoaderRunnable) {

                    }
                })
            }
            // The positive button is labelled Cancel and only dismisses the dialog.
            builder.setPositiveButton("Cancel") { dialog, _ -> dialog.cancel() }
            builder.show()
        }


        //listeners for view selection (aka profile fragments) and actions
        bViewSwitch?.setOnClickListener {
            ProfileUtil().getViewSwitchDialog(baseActivity, context)
        }

        bGivingMakeGift?.setOnClickListener {
            ProfileUtil().oneTimeGift(context)
        }
        bGivingRecurringGift?.setOnClickListener{
            ProfileUtil().recurringGift(context)
        }
        bGivingViewStatementOp?.setOnClickListener {
            ProfileUtil().getStatementOptionsDialog(context)
        }



        // Draws from whatever ProfileStore holds now, before the load above finishes;
        // onLoaderSuccess redraws once fresh data arrives.
        updateDisplay(currentYearSelected)
    }

    fun updateDisplay(yearWanted: String) {
        // Rebinds every row, since the adapter is not told which rows changed.
        adapter?.notifyDataSetChanged()
        bYear?.text = yearWanted
        // Keeps the field in step with a year picked from the dialog, so a later PDF request uses
        // that year.
        currentYearSelected = yearWanted

        // The stored amount is divided by 100 as if in cents, so 123456 with 7 entries shows
        // "$1,234.56 in 7 Gifts".
        tvGivingStats?.text = String.format("$%,.2f in %d Gifts", ProfileStore.currentYearAmount / 100f, ProfileStore.givingEntryCount)

    }

    /**
     * Callback for the load started in onResume, which uses the fragment itself as listener.
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        updateDisplay(currentYearSelected)

    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }

    //Sets up menu to include a pdf icon, and creates menu from menu layout
    @Override
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.giving_pdf, menu)
    }

    //This function loads up the summary before displaying the statement dialog
    fun getStatementPDFLink(currentYear: Int) {
        // Logs the field, not the parameter; when called from the menu they hold the same year.
        Log.d("PGF", "year=$currentYearSelected")

        ProfileGivingSummaryRunnable(currentYear).execute(object:
            LoaderListener {
            override fun onLoaderSuccess(request: LoaderRunnable) {
                // The dialog receives the field's text, not the currentYear argument.
                ProfileUtil().getStatementDialog(baseActivity, context, currentYearSelected)
            }

            override fun onLoaderFailed(request: LoaderRunnable) {

            }
        })
    }

    // handles clicks on the pdf icon, and shows the dialog when the icon is pressed
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.profileGivingPDF -> {
                Log.d("PGF", "pdf clicked!")
                // Passes the year currently shown on the year button.
                getStatementPDFLink(Integer.parseInt(currentYearSelected))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
