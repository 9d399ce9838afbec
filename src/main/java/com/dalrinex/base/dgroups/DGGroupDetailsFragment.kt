/*
 * Shows one group's members and actions, always reading the group from DGStore by the ID passed in
 * the fragment arguments. On resume it either refreshes the group list through GroupListRunnable,
 * when the store marks groups as expired, or redraws straight away. Refresh, start and
 * accept/decline requests report back through onLoaderSuccess and onLoaderFailed, which first hide
 * the wait screen and stop the refresh spinner. updateDisplay hides and disables all button areas,
 * then reveals the start button or the accept/decline pair depending on the user's role.
 * Long-pressing a non-leader member leads through two dialogs to GroupMemberDropLoader, which
 * refreshes the list on its second callback.
 */
package com.dalrinex.base.dgroups

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalrinex.base.R
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.dgroups.adapters.GroupMemberAdapter
import com.dalrinex.base.dgroups.loaders.GroupMemberDropLoader
import com.dalrinex.base.dgroups.objects.GroupMember
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsWaitingList
import com.dalrinex.base.dgroups.runnables.GroupAcceptRunnable
import com.dalrinex.base.dgroups.runnables.GroupListRunnable
import com.dalrinex.base.dgroups.runnables.GroupStartRunnable
import com.dalrinex.base.dgroups.stores.DGStore
import com.dalrinex.base.login.store.AuthorizationStore

/**
 * Implements the adapter, loader, click, refresh and toolbar-menu listener interfaces so the
 * fragment itself is handed to each view and runnable as its callback target.
 */
class DGGroupDetailsFragment : BaseFragment(), GroupMemberAdapter.Listener, LoaderListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener {

    // Views
    private var tbBottomToolbar: Toolbar? = null
    private var srlGroupMembers: SwipeRefreshLayout? = null
    private var llButtonHolder: LinearLayout? = null
    private var llStartGroupButton: LinearLayout? = null
    private var clAcceptDeclineButtons: ConstraintLayout? = null
    private var bStartGroup: Button? = null
    private var bAcceptGroup: Button? = null
    private var bDeclineGroup: Button? = null

    // Members
    private var adapter: GroupMemberAdapter? = null
    /**
     * Stays 0 when the argument is missing; every DGStore lookup in this class uses this value.
     */
    private var groupID = 0
    /**
     * Read only when dropping a member, where it is passed to GroupMemberDropLoader.
     */
    private var meetingID = 0

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the framework would not call onCreateOptionsMenu, so the invite action
        // would never appear.
        setHasOptionsMenu(true)
        // getInt keeps the current value when the key is absent, and the elvis covers a null
        // arguments bundle.
        groupID = arguments?.getInt("DGroupsGroupID", groupID) ?: groupID
        meetingID = arguments?.getInt("DGroupsGroupMeetingID", meetingID) ?: meetingID
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate view
        val root = inflater.inflate(R.layout.fragment_dgroups_group_details, container, false)

        // Setup swipe to refresh
        srlGroupMembers = root.findViewById(R.id.srlGroupMembers)
        srlGroupMembers?.setOnRefreshListener(this)

        // Setup bottom toolbar
        tbBottomToolbar = root.findViewById(R.id.tbBottomToolbar)
        tbBottomToolbar?.setSubtitleTextAppearance(context, R.style.BottomActionBarText)
        // A tap on the toolbar itself is routed to onClick, where it copies the group code.
        tbBottomToolbar?.setOnClickListener(this)
        tbBottomToolbar?.setOnMenuItemClickListener(this)

        // Setup button
        llButtonHolder = root.findViewById(R.id.llButtonHolder)
        llStartGroupButton = root.findViewById(R.id.llStartGroupButton)
        clAcceptDeclineButtons = root.findViewById(R.id.clAcceptDeclineButtons)
        bStartGroup = root.findViewById(R.id.bStartGroup)
        bStartGroup?.setOnClickListener(this)
        bAcceptGroup = root.findViewById(R.id.bAcceptGroup)
        bAcceptGroup?.setOnClickListener(this)
        bDeclineGroup = root.findViewById(R.id.bDeclineGroup)
        bDeclineGroup?.setOnClickListener(this)

        // Setup group list
        adapter = GroupMemberAdapter(this, groupID)
        val layoutManager = LinearLayoutManager(activity)
        val rvGroupMembers = root.findViewById<RecyclerView>(R.id.rvRecyclerView)
        rvGroupMembers.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
        rvGroupMembers.itemAnimator = DefaultItemAnimator()
        rvGroupMembers.layoutManager = layoutManager
        rvGroupMembers.adapter = adapter

        // Return inflated view
        return root
    }

    override
    fun onResume() {
        super.onResume()

        // Check if groups are expired
        if (DGStore.expired(DGStore.Area.GROUPS)) {

            // Load from internet
            srlGroupMembers?.isRefreshing = true
            // The outcome arrives in onLoaderSuccess or onLoaderFailed, which stop the spinner set
            // just above.
            GroupListRunnable().execute(this)
        } else {

            // Update display
            updateDisplay()
        }
    }

    override
    fun onClick(v: View) {
        when (v.id) {
            // Bottom toolbar clicked, copy the group code
            R.id.tbBottomToolbar -> {
                val group = DGStore.getGroupForID(groupID)
                val clip = ClipData.newPlainText(getString(R.string.group_code), group.code)
                val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(clip)

                // The root view can be null once the view is destroyed, so the notification is
                // shown only when it exists.
                view?.also { root ->
                    SnackBarHelper.showNotification(root, getString(R.string.group_code_copied), true)
                }
            }

            R.id.bStartGroup -> {
                // Build confirmation dialog
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle(DGStore.getGroupForID(groupID).name)
                builder.setMessage(R.string.do_you_want_to_start_this_group)

                // Add listeners
                builder.setPositiveButton(R.string.yes) {_, _ ->
                    // Show wait screen
                    waitShow(R.string.starting_group)

                    // Make call to start the group
                    GroupStartRunnable(DGStore.getGroupForID(groupID).id).execute(this)
                }

                builder.setNegativeButton(R.string.no, null)
                builder.show()
            }

            // Neither button opens a wait screen; success pops back to DGLandingFragment, and
            // onLoaderFailed has no branch for GroupAcceptRunnable, so a failure only hides the
            // wait screen and stops the spinner.
            R.id.bAcceptGroup -> GroupAcceptRunnable(groupID, true).execute(this)
            R.id.bDeclineGroup -> GroupAcceptRunnable(groupID, false).execute(this)
        }
    }

    override
    fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Get current group
        val group = DGStore.getGroupForID(groupID)

        // Only inflate menu for leaders of groups with fewer than four meetings
        if (group.isLeader() && group.meetings.size < 4) {
            inflater.inflate(R.menu.dgroups_group_details, menu)
        }
    }

    override
    /**
     * Taps on a member row do nothing; only long presses act.
     */
    fun onMemberClick(index: Int) { }

    override
    fun onMemberLongClick(index: Int) {
        // Get member
        val groupMember = DGStore.getGroupForID(groupID).getMemberAtIndex(index)

        // Leaders cannot be dropped
        if (groupMember.isLeader) return

        // Build drop menu
        val options: Array<String> = arrayOf("Drop Member")

        // Build dialog box
        val builder = DialogBuilder(activity)

        // Add listener
        builder.setCustomTitle(DialogTitle(activity, groupMember.name))
        // This lambda's index shadows the outer one and refers to the tapped option; 0 is the only
        // entry, "Drop Member".
        builder.setItems(options) { _, index ->
            when (index) {
                0 -> { dropMemberDialog(groupMember) }
            }
        }

        builder.show()
    }

    /**
     * Asks for confirmation before dropMember; choosing no just closes the dialog.
     */
    private fun dropMemberDialog(groupMember: GroupMember) {
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage("Drop ${groupMember.name}?")

        // Add listener
        builder.setPositiveButton(R.string.yes) { _, _ -> dropMember(groupMember) }
        builder.setNegativeButton(R.string.no, null)
        builder.show()
    }

    private fun dropMember(groupMember: GroupMember) {
        waitShow("Dropping ${groupMember.name}...")
        // Three callbacks are passed in order: the first hides the wait screen, the second
        // refreshes the group list, the third shows a drop-failure warning.
        GroupMemberDropLoader(meetingID, groupMember.groupID, groupMember.personID).execute(
                { _, _ -> waitHide() },
                { _, _ -> onRefresh() },
                { _, _ -> SnackBarHelper.showWarning(view, "Drop member failed", true) }
        )
    }

    override
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Handle the invite action
            R.id.action_invite -> return baseActivity?.processActionQueue(QueueItemDGroupsWaitingList(groupID)) ?: false

            // Default to the parent class if the menu item is not found
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override
    /**
     * Handles items of the bottom toolbar menu and returns false in every case.
     */
    fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_message_group -> {
                // Get the group
                val group = DGStore.getGroupForID(groupID)
                if (group.isLeader()) {
                    // Leaders message everyone at once; the signed-in user's peopleID is passed
                    // along to getAllMobileNumbers.
                    sendMessage(group.getAllMobileNumbers(AuthorizationStore.authorizedUser.peopleID))
                } else {
                    val builder = DialogBuilder(activity)
                    // Non-leaders of a started group choose between leader and everyone; otherwise
                    // only the leader option is listed.
                    val arrayID = if (group.isStarted()) R.array.message_leader_or_everyone else R.array.message_leader

                    // Setup dialog box
                    builder.setCustomTitle(DialogTitle(activity, R.string.send_message))
                    builder.setItems(arrayID) { _, index ->
                        when (index) {
                            // Index 0 always means the leaders; any other index falls through to
                            // everyone.
                            0 -> sendMessage(group.getLeaderMobileNumbers())
                            else -> sendMessage(group.getAllMobileNumbers(AuthorizationStore.authorizedUser.peopleID))
                        }
                    }

                    // Show dialog box
                    builder.show()
                }
            }
        }
        return false
    }

    fun sendMessage(numbers: String) {
        val sendIntent = Intent(Intent.ACTION_SENDTO)
        // The number string goes into the smsto URI unchanged, so any separators it holds reach
        // the SMS app as they are.
        sendIntent.data = Uri.parse("smsto:$numbers") // This ensures only SMS apps respond
        // An empty body opens the SMS app with no prefilled text.
        sendIntent.putExtra("sms_body", "")

        // Send intent and verify there is an application attached to the intent
        context?.packageManager?.let { packageManager ->
            if (sendIntent.resolveActivity(packageManager) != null) {
                startActivity(sendIntent)
            }
        }
    }

    override
    fun onRefresh() {
        // Load new groups
        srlGroupMembers?.isRefreshing = true
        // Same path as an expired store in onResume, so the display is redrawn in onLoaderSuccess.
        GroupListRunnable().execute(this)
    }

    private fun updateDisplay() {
        // Get the group
        val group = DGStore.getGroupForID(groupID)

        // Titles
        setTitleAndHome(group.name, true)
        tbBottomToolbar?.title = group.code

        // Visibility
        llButtonHolder?.visibility = View.GONE
        llStartGroupButton?.visibility = View.GONE
        clAcceptDeclineButtons?.visibility = View.GONE

        // Enable
        bStartGroup?.isEnabled = false
        bAcceptGroup?.isEnabled = false
        bDeclineGroup?.isEnabled = false

        // Show start group button
        if (group.isLeader() && group.canStartGroup()) {
            llButtonHolder?.visibility = View.VISIBLE
            llStartGroupButton?.visibility = View.VISIBLE
            bStartGroup?.isEnabled = true
        }
        // Show accept/decline buttons
        else if (!group.isLeader() && group.isInvited()) {
            llButtonHolder?.visibility = View.VISIBLE
            clAcceptDeclineButtons?.visibility = View.VISIBLE
            bAcceptGroup?.isEnabled = true
            bDeclineGroup?.isEnabled = true
        }

        // Apply changes
        adapter?.notifyDataSetChanged()
    }

    override
    /**
     * The wait screen and spinner are cleared for every request type, even when that request never
     * showed them.
     */
    fun onLoaderSuccess(request: LoaderRunnable) {
        // Hide wait screen
        waitHide()

        // Stop refresh animation
        srlGroupMembers?.isRefreshing = false

        when (request) {
        // Group list loader
            is GroupListRunnable -> { updateDisplay() }

        // Group start successful
            is GroupStartRunnable -> {
                // Go back to DG landing screen
                baseActivity?.popToFragment("DGLandingFragment")
            }

        // Group accept successful
            is GroupAcceptRunnable -> {
                // Go back to DG landing screen
                baseActivity?.popToFragment("DGLandingFragment")
            }
        }
    }

    override
    /**
     * Only list and start failures show a warning; other request types just clear the wait screen
     * and spinner.
     */
    fun onLoaderFailed(request: LoaderRunnable) {
        // Hide wait screen
        waitHide()

        // Stop refresh animation
        srlGroupMembers?.isRefreshing = false

        // Handle based on loader
        when (request) {
        // Group list loader
            is GroupListRunnable -> { SnackBarHelper.showWarning(view, R.string.group_refresh_failed) }

        // Group start failure
            is GroupStartRunnable -> { SnackBarHelper.showWarning(view, R.string.group_start_failed) }
        }
    }
}
