package com.dalrinex.base.attend

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dalrinex.base.R
import com.dalrinex.base.attend.objects.Organization
import com.dalrinex.base.attend.queue.QueueItemAttendanceScanQRCode
import com.dalrinex.base.attend.runnables.OrganizationRollRunnable
import com.dalrinex.base.attend.runnables.RecordDropJoinRunnable
import com.dalrinex.base.attend.runnables.RecordHeadcountRunnable
import com.dalrinex.base.attend.runnables.RecordMeetingCategory
import com.dalrinex.base.attend.stores.AttendOrgStore
import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.attend.util.AttendUtil
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.people.queue.QueueItemPeopleDetails
import com.dalrinex.base.people.queue.QueueItemPeopleSearch
import java.util.Locale

/**
 * Attendance recording screen with member / guest tabs, headcount and meeting category
 */
class AttendanceRecordFragment : BaseFragment(),
    LoaderListener,
    AttendanceRecordMembersFragment.MembersFragmentListener,
    AttendanceRecordGuestsFragment.GuestsFragmentListener,
    View.OnClickListener,
    DialogInterface.OnCancelListener,
    Toolbar.OnMenuItemClickListener {

    /**
     * These tab fragments are held by this fragment and handed to the pager from getItem, or
     * replaced by the pager's restored instances in instantiateItem, so refreshAdapter() calls
     * reach the same instances the pager shows.
     */
    private var membersFragment = AttendanceRecordMembersFragment()
    private var guestsFragment = AttendanceRecordGuestsFragment()
    private var adapter: FragmentAdapter? = null

    private var orgIDIndex = 0
    private var org = Organization()

    private var tvHeadcount: TextView? = null
    private var etHeadcount: EditText? = null
    private var tvMemberCount: TextView? = null
    private var tvGuestCount: TextView? = null
    private var tvDate: TextView? = null
    private var tvTime: TextView? = null
    private var tvCategory: TextView? = null
    private var llHeadcount: LinearLayout? = null
    private var fabAddGuest: FloatingActionButton? = null
    private var babMenu: BottomAppBar? = null
    private var llRoot: ConstraintLayout? = null

    /** @see androidx.fragment.app.Fragment .onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an "OrgID" argument the index keeps its default of 0, so the first sorted
        // organization is loaded.
        orgIDIndex = arguments?.getInt("OrgID", orgIDIndex) ?: orgIDIndex
        // The argument is a position in the sorted organization list, not an organization id; it
        // is also forwarded to the QR scan request.
        org = AttendOrgStore.getOrganizationSortedForIndex(orgIDIndex)
    }

    /** @see androidx.fragment.app.Fragment .onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_attend_checkin, container, false)

        llRoot = view.findViewById(R.id.llRoot)
        adapter = FragmentAdapter(childFragmentManager)
        val pager = view.findViewById<ViewPager>(R.id.pager)
        pager.adapter = adapter
        llHeadcount = view.findViewById<LinearLayout>(R.id.llHeadcount).also { it?.setOnClickListener(this) }
        babMenu = view.findViewById<BottomAppBar>(R.id.babMenu)
            .also { it?.replaceMenu(R.menu.check_in_bottom_nav) }
            .also { it?.setOnMenuItemClickListener(this) }
        fabAddGuest = view.findViewById<FloatingActionButton>(R.id.fabAddGuest).also { it?.setOnClickListener(this) }

        tvDate = view.findViewById(R.id.tvDate)
        tvTime = view.findViewById(R.id.tvTime)
        tvMemberCount = view.findViewById(R.id.tvMemberCount)
        tvGuestCount = view.findViewById(R.id.tvGuestCount)
        tvHeadcount = view.findViewById(R.id.tvHeadcount)
        tvCategory = view.findViewById(R.id.tvCategory)

        return view
    }

    /** @see androidx.fragment.app.Fragment .onResume
     */
    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Attendance: Check-In")

        // The title is set on each resume because the activity title is shared with other
        // fragments.
        baseActivity?.setTitleAndHome(org.name,true)

        // refresh data
        refresh()
    }

    /** Fragment Navigation result when dialog is cancelled - pops this fragment
     * @see DialogInterface.OnCancelListener .onCancel
     * @param dialog - the calling dialog
     */
    override fun onCancel(dialog: DialogInterface) {
        // Cancelling a dialog that uses this listener leaves the screen, rather than just closing
        // the dialog.
        baseActivity?.popFragment()
    }

    /** Click Listener - Processes when click events occur on buttons found within this view
     * @see View.OnClickListener .onClick
     * @param v - the view that was clicked
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.llHeadcount -> showHeadcountDialog()
            R.id.fabAddGuest -> baseActivity?.processActionQueue(QueueItemPeopleSearch("Guest Search",  true, false))
        }
    }

    /** Roll listener called when the member or guest count has changed, displays the counts
     */
    override fun onCountChange() {
        updateDisplay()
    }

    /** Process the bottom menu item selection
     * @see Toolbar.OnMenuItemClickListener  .onMenuItemClick
     *
     * @param item menu item
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_headcount -> {
                showHeadcountDialog()
                return true
            }
            R.id.action_meeting_type -> {
                showCategoryDialog()
                return true
            }
            R.id.action_scan_qrcode_img -> {
                Log.d("ARF", "scan qrcode clicked")
                baseActivity?.processActionQueue(QueueItemAttendanceScanQRCode(orgIDIndex))
                // Returns false even though the scan request was dispatched, unlike the other
                // handled items.
                return false
            }
        }
        return false
    }

    /** Show the drop / join dialog based upon the status of the person that was long clicked
     * @see AttendanceRecordMembersFragment.MembersFragmentListener .onPersonLongClicked
     * @param member true if member, false if guest
     * @param index the row in the list that was clicked
     */
    override fun onPersonLongClicked(member:Boolean, index: Int) {
        val members = ArrayList<String>(2)
        val om = when(member) {
            true -> AttendRollStore.getMember(index)
            else -> AttendRollStore.getGuest(index)
        }
        if(om != null) {
            if(om.orgMember) {
                members.add("Drop From Organization")
            } else {
                members.add("Join Organization")
            }
            if(AttendUtil().showViewDetails()) {
                members.add("View Details")
            }

            val builder = DialogBuilder(activity)
            builder.setCustomTitle(DialogTitle(activity, "Options"))
            // The positions handled here depend on the order items were added above; adding an
            // option before "View Details" would shift its index and send clicks to the wrong
            // action.
            builder.setItems(members.toTypedArray(), DialogInterface.OnClickListener { _, which ->
                when (which) {
                    0 -> {
                        waitShow(if (om.orgMember) "Dropping from organization..." else "Joining organization...")
                        // Item 0 is always the drop or join entry, so this call passes the inverse
                        // of the current membership: a member (true) is sent false to drop, a
                        // non-member (false) is sent true to join.
                        RecordDropJoinRunnable(om.id, !om.orgMember).execute(this)
                    }
                    // Index 1 exists only when showViewDetails() added "View Details"; with one
                    // entry the list never yields which == 1.
                    1 -> baseActivity?.processActionQueue(QueueItemPeopleDetails(om.id, true, true))
                }
            })
            builder.show()
        }
    }

    /** Clears and reloads the roll list for the organization
     */
    private fun refresh() {
        waitShow("Fetching roll list...", this)
        // The shared roll store is cleared before loading, so the member and guest tabs read empty
        // data until OrganizationRollRunnable succeeds.
        AttendRollStore.clearRollList()
        // An id of zero or less is treated as an invalid organization, so no roll request is
        // started. The wait indicator shown above is not hidden on this path.
        if (org.id > 0) {
            OrganizationRollRunnable(org).execute(this)
        } else {
            SnackBarHelper.showWarning(view, "There was an error with the organization!")
        }
    }

    /** Display the category select dialog prompt when chosen from the bottom menu */
    private fun showCategoryDialog() {

        // context!! throws if the fragment is not attached when the menu item is handled.
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle("Select Category")
            .setItems(AttendRollStore.meetingCategories,
                DialogInterface.OnClickListener { _, which ->
                    waitShow("Setting meeting category...")
                    // The dialog lists AttendRollStore.meetingCategories in order, so the tapped
                    // index maps straight to a category.
                    val category = AttendRollStore.getMeetingCategoryForIndex(which)
                    RecordMeetingCategory(AttendRollStore.rollList.meetingID, category.id).execute(this)
                })
            .show()
    }

    /** Show the headcount dialog prompt */
    private fun showHeadcountDialog() {
        // A null activity makes this cast throw rather than yield null.
        val dialogView: LinearLayout = activity?.layoutInflater?.inflate(R.layout.dialog_headcount, null) as LinearLayout
        etHeadcount = dialogView.findViewById(R.id.etHeadcount)
        val builder = DialogBuilder(activity)
        builder.setCustomTitle(DialogTitle(activity, "Set Headcount"))
        builder.setView(dialogView)
        builder.setPositiveButton("OK", DialogInterface.OnClickListener { _, _ ->
            if (etHeadcount != null) {
                try {
                    waitShow("Setting headcount...")
                    // Empty or non-numeric text makes toInt() throw NumberFormatException. The
                    // catch hides the wait indicator that was just shown and asks for a number
                    // instead.
                    RecordHeadcountRunnable(etHeadcount?.text.toString().toInt()).execute(this)
                } catch (e: java.lang.NumberFormatException) {
                    e.printStackTrace()
                    waitHide()
                    SnackBarHelper.showWarning(
                        llRoot,
                        "Please enter a number for the headcount")
                }
            }
        })
        builder.show()
    }

    /** Update the display elements of this screens views
     * depending on the load list result data
     */
    private fun updateDisplay() {
        // Counts can change through the roll listener or a loader callback after the view has been
        // detached; the isAdded guard skips every view update in that case.
        if(isAdded) {
            //  Update any display elements for this screen (attendance count / total)
            if (tvDate != null) tvDate!!.text = org.dateFormatted()
            if (tvTime != null) tvTime!!.text = org.timeFormatted()
            if (tvMemberCount != null) tvMemberCount?.text = String.format(Locale.ENGLISH, "%d", AttendRollStore.rollList.getMemberCount())
            if (tvGuestCount != null) tvGuestCount?.text = String.format(Locale.ENGLISH, "%d", AttendRollStore.rollList.getGuestCount())
            if (tvHeadcount != null) tvHeadcount?.text = String.format(Locale.ENGLISH, "%d", AttendRollStore.rollList.headcount)
            if (tvCategory != null) tvCategory?.text = AttendRollStore.rollList.category

            // Menu items are addressed by position, so menu item 0 is taken to be headcount and
            // item 1 meeting category; reordering check_in_bottom_nav changes which items these
            // calls show and hide.
            if (AttendRollStore.rollList.headcountEnabled) {
                if (llHeadcount != null) llHeadcount?.visibility = View.VISIBLE
                if (babMenu != null) babMenu?.menu?.getItem(0)?.setVisible(true)
            } else {
                if (llHeadcount != null) llHeadcount?.visibility = View.GONE
                if (babMenu != null) babMenu?.menu?.getItem(0)?.setVisible(false)
            }

            if (AttendRollStore.rollList.categoriesEnabled) {
                if (babMenu != null) babMenu?.menu?.getItem(1)?.setVisible(true)
                if (tvCategory != null) tvCategory!!.visibility = View.VISIBLE
            } else {
                if (babMenu != null) babMenu?.menu?.getItem(1)?.setVisible(false)
                if (tvCategory != null) tvCategory!!.visibility = View.GONE
            }

            //  Show the third menu item's title in white
            val s = SpannableString(babMenu?.menu?.getItem(2).toString())
            s.setSpan(ForegroundColorSpan(Color.WHITE), 0, s.length, 0)
            babMenu?.menu?.getItem(2)?.title = s
        }
    }

    /** Load List Success Listener - If this class results from loading the roll data list
     * check the view for the loading indicator and remove it if it exists.
     * If the load was from a headcount, drop / join or meeting category request, refresh to grab the updated values.
     * @see LoaderListener#onLoaderSuccess(LoaderRunnable request)
     * @param request - the runnable that was executed to start this success listener callback
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()

        // Only a roll load updates the display and tab adapters. Headcount, drop or join, and
        // category requests instead start a fresh roll load through refresh(), whose success then
        // lands back here.
        if (request is OrganizationRollRunnable) {
            updateDisplay()
            membersFragment.refreshAdapter()
            guestsFragment.refreshAdapter()
        }
        else if (request is RecordHeadcountRunnable) {
            refresh()
        }
        else if (request is RecordDropJoinRunnable) {
            refresh()
        }
        else if (request is RecordMeetingCategory) {
            refresh()
        }
    }

    /** Load List Failure Listener - Displays an error if the roll list cannot be imported
     * @see LoaderListener#onLoaderFailed(LoaderRunnable request)
     * @param request - the runnable that was executed to start this failure listener callback
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()

        if(llRoot != null) {
            // A failed RecordMeetingCategory request hides the wait indicator but shows no
            // message.
            if (request is OrganizationRollRunnable)
                SnackBarHelper.showWarning(llRoot, "Roll refresh FAILED!")
            if (request is RecordHeadcountRunnable)
                SnackBarHelper.showWarning(llRoot, "Record headcount FAILED!")
            if (request is RecordDropJoinRunnable)
                SnackBarHelper.showWarning(llRoot, "Drop/Join FAILED!")
        }
    }

    /** Fragment Adapter - provides the members / guests tabs
     */
    private inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return TAB_TITLES.size
        }

        override fun getItem(position: Int): Fragment {

            // Positions follow TAB_TITLES: 0 is members and 1 is guests. The listener is set each
            // time the pager requests a fragment, so the tab reports back to this screen.
            when (position) {
                0 -> {
                    membersFragment.setListener(this@AttendanceRecordFragment)
                    return membersFragment
                }
                1 -> {
                    guestsFragment.setListener(this@AttendanceRecordFragment)
                    return guestsFragment
                }
            }
            // Unreachable while getCount() returns TAB_TITLES.size, which is 2.
            return Fragment()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            when (fragment) {
                is AttendanceRecordMembersFragment -> {
                    membersFragment = fragment
                    fragment.setListener(this@AttendanceRecordFragment)
                }
                is AttendanceRecordGuestsFragment -> {
                    guestsFragment = fragment
                    fragment.setListener(this@AttendanceRecordFragment)
                }
            }
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return TAB_TITLES[position]
        }
    }

    companion object {
        private val TAB_TITLES = arrayOf("Members", "Guests")
    }
}
