package com.dalrinex.base.people

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.R
import com.dalrinex.base.attend.AttendanceRecordFragment
import com.dalrinex.base.attend.AttendanceScanQRCodeFragment
import com.dalrinex.base.attend.runnables.AddGuestRunnable
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.people.adapters.PeopleResultsAdapter
import com.dalrinex.base.people.queue.QueueItemPeopleDetails
import com.dalrinex.base.people.queue.QueueItemPeopleSearch
import com.dalrinex.base.people.queue.QueueItemPersonNew
import com.dalrinex.base.people.stores.PeopleStore

/**
 * Provides a user with the results of their people search
 */
class PeopleResultsFragment : BaseFragment(), LoaderListener, PeopleResultsAdapter.PeopleResultsListener{

    /* Layout Objects */
    private var adapter: PeopleResultsAdapter? = null
    /**
     * Used as the anchor view for the failure snackbar when adding a guest.
     */
    private var llRoot: LinearLayout? = null
    private var rvResults: RecyclerView? = null

    /* Whether the fragment was called as part of the attendance page */
    private var attendMode = false
    /**
     * Only read when attendMode is true; it switches between family and guest handling.
     */
    private var attendFamilyMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu is called and the mode-specific menu is shown.
        setHasOptionsMenu(true)

        arguments?.let {
            // The current field values are the defaults, so a missing key leaves that mode off.
            attendMode = it.getBoolean(BUNDLE_ATTEND_MODE, attendMode)
            attendFamilyMode = it.getBoolean(BUNDLE_ATTEND_FAMILY_MODE, attendFamilyMode)
        }
    }

    /**
     * Setup the layout fragment
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_people_results, container, false)

        /* Get the layout items from the fragment layout file */
        llRoot = root.findViewById(R.id.llRoot)

        /* Setup the RecyclerView */
        val llm = LinearLayoutManager(activity)

        /* Create the adapter and attach it to the results recyclerview */
        adapter = PeopleResultsAdapter(this)
        // The adapter reads results from PeopleStore, so it needs no list passed in here.
        rvResults = root.findViewById<RecyclerView>(R.id.rvResults)?.apply {
            adapter = this@PeopleResultsFragment.adapter
            layoutManager = llm
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(
                DividerItemDecoration(
                    activity,
                    1
                )
            )
        }
        baseActivity?.keyboardHide(root)
        return root
    }

    /**
     * Update the title bar anytime that the fragment has been viewed
     */
    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("People: Results")
        // Hides the keyboard left open by the search screen when coming back to the results.
        baseActivity?.keyboardHide(rvResults)
        if (attendMode) {
            if (attendFamilyMode)
                baseActivity?.setTitleAndHome("Family Results", true)
            else
                baseActivity?.setTitleAndHome("Guest Results", true)
        }
        else {
            baseActivity?.setTitleAndHome(R.string.people_search_results, true)
        }
        // Redraws the list on every resume so it matches the latest search held in PeopleStore.
        refresh()
    }

    /**
     * Inflate the options menu based on the current mode
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (attendMode) {
            if (attendFamilyMode)
                inflater.inflate(R.menu.family_results, menu)
            else
                inflater.inflate(R.menu.guest_results, menu)
        }
        else {
            inflater.inflate(R.menu.back_to_search, menu)
        }
    }

    /**
     * Item has been selected from the options menu
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_back_to_search -> {
                // Pops back to the search fragment by its class name, which must match the tag it
                // was added under.
                baseActivity?.popToFragment(PeopleSearchFragment::class.simpleName!!)
                return true
            }

            R.id.action_family_search -> {
                // Starts a new search with the attend and family flags both set.
                baseActivity?.processActionQueue(QueueItemPeopleSearch("", true, true))
                return true
            }

            R.id.action_new_person -> {
                baseActivity?.processActionQueue(QueueItemPersonNew())
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPersonClick(peopleID: Int) {
        // The ID comes from the adapter, so this person is expected to be in PeopleStore.
        val p = PeopleStore.getPerson(peopleID)
        if (attendMode) {
            if (attendFamilyMode) {
                // In family mode the chosen person's family ID and name are passed to the
                // new-person screen, so the new person joins that family.
                baseActivity?.processActionQueue(QueueItemPersonNew(p.familyID, p.fullName))
            }
            else {
                // The wait dialog stays up until onLoaderSuccess or onLoaderFailed hides it.
                waitShow("Adding guest...")
                val r = AddGuestRunnable(p.id)
                r.execute(this)
            }
        }
        else {
            baseActivity?.processActionQueue(QueueItemPeopleDetails(p.id, true))
        }
    }

    /**
     * Refresh the results list
     */
    private fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * LoaderListener implementations
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        // Only the add-guest runnable reports to this listener, so success returns to the
        // attendance screen that opened the search: the QR scanner if it is open, else the record.
        baseActivity?.run { popToFragment(AttendanceScanQRCodeFragment::class.simpleName!!) || popToFragment(AttendanceRecordFragment::class.simpleName!!) }
    }
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        // The screen stays on the results list so another person can be chosen.
        SnackBarHelper.showWarning(llRoot, "Add Guest FAILED!")
    }

    /* Define Bundle keys */
    companion object {
        private const val BUNDLE_ATTEND_MODE = "BundleAttendMode"
        private const val BUNDLE_ATTEND_FAMILY_MODE = "BundleAttendFamilyMode"
    }
}
