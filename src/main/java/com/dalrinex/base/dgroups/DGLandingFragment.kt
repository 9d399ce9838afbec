/*
 * Builds the D-groups landing screen: three status counters, a waiting-list notice, a list of the
 * user's groups, and buttons that hand queue items to the hosting activity. Data comes from
 * DGStore and is refreshed by runnables and loaders that report back to this fragment, which acts
 * as their listener. onResume always fetches status and then either reloads the person, which in
 * turn refreshes groups, or reuses the cached person and refreshes only the groups.
 * onLoaderSuccess and onLoaderFailed route each finished runnable to the matching view update.
 * Joining by code runs a find dialog, then a confirm dialog, then expires the group cache so the
 * list reloads.
 */
package com.dalrinex.base.dgroups

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalrinex.base.R
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.queue.QueueItemEmailTo
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.custom.queue.QueueItemCustomURL
import com.dalrinex.base.dgroups.adapters.GroupListAdapter
import com.dalrinex.base.dgroups.loaders.GroupFindLoader
import com.dalrinex.base.dgroups.loaders.GroupJoinLoader
import com.dalrinex.base.dgroups.objects.Group
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsGroupDetails
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsMeetingEdit
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsMeetingLanding
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsResources
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsSettings
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsTypeSelect
import com.dalrinex.base.dgroups.runnables.GroupAcceptRunnable
import com.dalrinex.base.dgroups.runnables.GroupListRunnable
import com.dalrinex.base.dgroups.runnables.GroupStatusRunnable
import com.dalrinex.base.dgroups.runnables.PersonDetailsRunnable
import com.dalrinex.base.dgroups.stores.DGStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore

/**
 * Implements each listener interface itself, so runnables, the adapter, the swipe layout and every
 * button can all be handed this single instance as their callback target.
 */
class DGLandingFragment : BaseFragment(),
    LoaderListener,
    SwipeRefreshLayout.OnRefreshListener,
    GroupListAdapter.Listener,
    View.OnClickListener {
    /**
     * Built once with the fragment and kept across view recreation; onCreateView attaches it to
     * the list, and onGroupClick treats the row index it reports as a DGStore index, so the rows
     * must follow DGStore's group order.
     */
    private val adapter = GroupListAdapter(this)
    /**
     * View fields are null until onCreateView runs, which is why every later use is a safe call or
     * is null-checked first.
     */
    private var srlGroups: SwipeRefreshLayout? = null
    /**
     * Number and caption pairs one to three show status entries 0, 1 and 2 from the status bundle,
     * written by updateDisplay.
     */
    private var tvNumber1: TextView? = null
    private var tvNumber2: TextView? = null
    private var tvNumber3: TextView? = null
    private var tvCaption1: TextView? = null
    private var tvCaption2: TextView? = null
    private var tvCaption3: TextView? = null

    /**
     * Buttons are held only to register this fragment as their click listener; onClick tells them
     * apart by view id.
     */
    private var bLeadAGroup: Button? = null
    private var tvWaitingListTitle: TextView? = null
    private var tvWaitingListMessage: TextView? = null
    private var clButtonHolder: ConstraintLayout? = null
    private var ibResources: Button? = null
    private var ibJoinGroupByCode: Button? = null
    private var bJoinAGroup: Button? = null
    private var ibCreateNewGroup: Button? = null
    private var bEmailHelp: Button? = null
    private var bLearnMore: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the settings action never appears.
        this.setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_dgroups_landing, container, false)
        srlGroups = view.findViewById(R.id.srlGroups)
        srlGroups?.setOnRefreshListener(this)


        tvNumber1 = view.findViewById(R.id.tvNumber1)
        tvNumber2 = view.findViewById(R.id.tvNumber2)
        tvNumber3 = view.findViewById(R.id.tvNumber3)
        tvCaption1 = view.findViewById(R.id.tvCaption1)
        tvCaption2 = view.findViewById(R.id.tvCaption2)
        tvCaption3 = view.findViewById(R.id.tvCaption3)

        tvWaitingListTitle = view.findViewById(R.id.tvWaitingListTitle)
        // Both waiting-list views start hidden; updateWaitingList shows them only once the active
        // person is known to be on a waiting list.
        tvWaitingListTitle?.setVisibility(View.GONE)
        tvWaitingListMessage = view.findViewById(R.id.tvWaitingListMessage)
        tvWaitingListMessage?.setVisibility(View.GONE)

        clButtonHolder = view.findViewById(R.id.clButtonHolder)
        ibResources = view.findViewById(R.id.ibResources)
        ibResources?.setOnClickListener(this)
        ibJoinGroupByCode = view.findViewById(R.id.ibJoinGroupByCode)
        ibJoinGroupByCode?.setOnClickListener(this)
        bJoinAGroup = view.findViewById(R.id.bJoinAGroup)
        bJoinAGroup?.setOnClickListener(this)
        ibCreateNewGroup = view.findViewById(R.id.ibCreateNewGroup)
        ibCreateNewGroup?.setOnClickListener(this)
        bLeadAGroup = view.findViewById(R.id.bLeadAGroup)
        bLeadAGroup?.setOnClickListener(this)
        bEmailHelp = view.findViewById(R.id.bEmailHelp)
        bEmailHelp?.setOnClickListener(this)
        // The support address is inserted into the formatted label, and the click handler sends
        // mail to that same address, so the label and the recipient stay in step.
        bEmailHelp?.text = getString(
            R.string.dgroups_need_help_email,
            getString(R.string.dgroups_support_email)
        )
        bLearnMore = view.findViewById(R.id.bLearnMore)
        bLearnMore?.setOnClickListener(this)
        val manager = LinearLayoutManager(getActivity())

        val rvActiveGroups = view.findViewById<RecyclerView>(R.id.rvActiveGroups)
        rvActiveGroups.itemAnimator = DefaultItemAnimator()
        rvActiveGroups.layoutManager = manager
        rvActiveGroups.adapter = adapter

        return view
    }

    override fun onResume() {
        super.onResume()
        // A "Title" argument overrides the default title; without one the my_d_groups string is
        // used.
        setTitleAndHome(arguments?.getString("Title") ?: getString(R.string.my_d_groups), true)
        // Status is fetched on every resume; its success path redraws the counters and the
        // waiting-list notice.
        GroupStatusRunnable().execute(this)
        //If the person or group cache is dead, we need a full refresh
        if (DGStore.expired(DGStore.Area.PERSON) || DGStore.expired(DGStore.Area.GROUPS)) {
            // Loading the person also refreshes groups once it succeeds (see onLoaderSuccess), so
            // both caches are renewed in order: person first, then groups.
            refreshPerson()
        } else {
            // Both caches are still valid, so the waiting list is drawn from the cached person,
            // and refreshGroups will normally just redraw the list.
            updateWaitingList()
            refreshGroups()
        }
    }

    /**
     * Each branch first checks that a base activity exists, because the queue lives there and the
     * fragment may be detached; a click on any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bEmailHelp -> {
                val ba1 = getBaseActivity()
                if (ba1 != null) {
                    ba1.processActionQueue(QueueItemEmailTo(getString(R.string.dgroups_support_email)))
                }
            }

            R.id.bJoinAGroup -> {
                val ba2 = getBaseActivity()
                if (ba2 != null) {
                    ba2.processActionQueue(
                        QueueItemCustomURL(
                            "Join A Group",
                            getString(R.string.dgroups_join_a_group_link),
                            true
                        )
                    )
                }
            }

            R.id.bLeadAGroup -> {
                val ba4 = getBaseActivity()
                if (ba4 != null) {
                    ba4.processActionQueue(
                        QueueItemCustomURL(
                            "Lead A Group",
                            getString(R.string.dgroups_lead_a_group_link),
                            true
                        )
                    )
                }
            }

            R.id.bLearnMore -> {
                val ba5 = getBaseActivity()
                if (ba5 != null) {
                    ba5.processActionQueue(
                        QueueItemCustomURL(
                            "Learn More",
                            getString(R.string.dgroups_learn_more_link),
                            false
                        )
                    )
                }
            }

            R.id.ibCreateNewGroup -> {
                val ba3 = getBaseActivity()
                if (ba3 != null) {
                    ba3.processActionQueue(QueueItemDGroupsTypeSelect())
                }
            }

            // Joining by code stays inside this fragment as a dialog instead of going through the
            // action queue.
            R.id.ibJoinGroupByCode -> showGroupFindDialog()
            R.id.ibResources -> {
                val ba = getBaseActivity()
                if (ba != null) {
                    ba.processActionQueue(QueueItemDGroupsResources())
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dgroups_landing, menu)
    }

    /**
     * Leadership is checked first, so a leader always gets the options dialog, even for a group
     * that has started; other members go to the meeting landing once the group has started, and to
     * group details before that.
     */
    override fun onGroupClick(index: Int) {
        val g = DGStore.getGroupAtIndex(index)
        if (g.isLeader()) {
            showLeaderOptions(index, g)
        } else if (g.isStarted()) {
            val ba1 = getBaseActivity()
            if (ba1 != null) {
                ba1.processActionQueue(QueueItemDGroupsMeetingLanding(g.id))
            }
        } else {
            val ba2 = getBaseActivity()
            if (ba2 != null) {
                ba2.processActionQueue(QueueItemDGroupsGroupDetails(g.id))
            }
        }
    }

    override fun onGroupLongClick(index: Int) {
        val g = DGStore.getGroupAtIndex(index)
        // A long press does something only for leaders whose current meeting has a positive id;
        // the edit item receives the list row and the meeting index rather than ids, so both must
        // match DGStore order.
        if (g.isLeader() && g.getCurrentMeeting().id > 0) {
            val ba = getBaseActivity()
            if (ba != null) {
                ba.processActionQueue(
                    QueueItemDGroupsMeetingEdit(
                        index,
                        g.getCurrentMeetingIndex()
                    )
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The settings action is consumed here and returns true; every other item falls through to
        // the superclass.
        if (item.itemId == R.id.action_settings) {
            val ba = getBaseActivity()
            if (ba != null) {
                ba.processActionQueue(QueueItemDGroupsSettings())
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A pull-to-refresh loads both person and groups whether or not the caches have expired; the
     * person success then calls refreshGroups again, which reloads only if the group cache counts
     * as expired at that point.
     */
    override fun onRefresh() {
        PersonDetailsRunnable().execute(this)
        GroupListRunnable().execute(this)
    }

    //Show Group Leader Options for selected group
    private fun showLeaderOptions(rowNum: Int, g: Group) {
        // Position 0 views the meeting, 1 edits it and 2 cancels; the click handler has no branch
        // for 2, so picking it starts nothing.
        val opts = arrayOf<CharSequence>(
            getString(R.string.dgroups_view_meeting),
            getString(R.string.dgroups_edit_meeting),
            getString(R.string.dgroups_cancel),
        )

        val builder = DialogBuilder(getActivity())
        builder.setTitle(g.name)
        builder.setItems(opts) { dialog, which ->
            when (which) {
                0 -> {
                    val ba1 = getBaseActivity()
                    if (ba1 != null) {
                        ba1.processActionQueue(QueueItemDGroupsMeetingLanding(g.id))
                    }
                }

                1 -> {
                    val ba2 = getBaseActivity()
                    // Editing uses the same guard as a long press: a current meeting with a
                    // positive id.
                    if (ba2 != null && g.getCurrentMeeting().id > 0) {
                        ba2.processActionQueue(
                            QueueItemDGroupsMeetingEdit(
                                rowNum,
                                g.getCurrentMeetingIndex()
                            )
                        )
                    }
                }
            }
        }
        builder.show()
    }

    /**
     * When the group cache has expired, the spinner is shown and the list is reloaded; the spinner
     * is cleared again by the GroupListRunnable branches of onLoaderSuccess and onLoaderFailed.
     * Otherwise the adapter is simply redrawn from the cached data.
     */
    fun refreshGroups() {
        if (DGStore.expired(DGStore.Area.GROUPS)) {
            srlGroups?.isRefreshing = true
            GroupListRunnable().execute(this)
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    private fun refreshPerson() {
        PersonDetailsRunnable().execute(this)
    }

    /**
     * Offers to open settings only when the person is neither on a waiting list nor has a
     * waiting-list id (both zero) and the ignore flag is not set; a missing flag counts as false.
     * Yes opens D-groups settings, and No stores the ignore flag.
     */
    private fun settingsCheck() {
        val p = DGStore.getActivePerson()
        if (p.onWaitingList == 0 && p.waitingListID == 0) {
            val ignorePreferences =
                SettingsStore.booleanMap[BoolSetting.IGNORE_DGROUPS_SET_PREFERENCES.key] ?: false
            if (!ignorePreferences) {
                val builder = AlertDialog.Builder(
                    requireContext()
                )
                builder.setTitle(R.string.missing_preferences)
                builder.setMessage(getString(R.string.missing_preferences_message))
                builder.setPositiveButton(R.string.yes) { dialog, which ->
                    val ba = getBaseActivity()
                    if (ba != null) {
                        ba.processActionQueue(QueueItemDGroupsSettings())
                    }
                }
                builder.setNegativeButton(R.string.no) { dialog, which ->
                    // Remember the choice in memory and in the stored preferences
                    val key = BoolSetting.IGNORE_DGROUPS_SET_PREFERENCES.key
                    @Suppress("UNCHECKED_CAST")
                    (SettingsStore.booleanMap as MutableMap<String, Boolean>)[key] = true
                    BaseApplication.getContext().getSharedPreferences("Preference", Context.MODE_PRIVATE).edit()
                        .putBoolean(key, true).apply()
                }
                builder.show()
            }
        }
    }

    //Show Group Find Dialog for joining new group
    private fun showGroupFindDialog() {
        // The layout is inflated with no parent because the dialog supplies its own container.
        @SuppressLint("InflateParams") val dialogView =
            getActivity()?.getLayoutInflater()?.inflate(R.layout.dialog_enter_code, null) as LinearLayout
        val etGroupCode = dialogView.findViewById<EditText>(R.id.etGroupCode)

        val builder = DialogBuilder(getActivity())
        builder.setCustomTitle(DialogTitle(getActivity(), R.string.find_group))
        builder.setView(dialogView)
        builder.setNegativeButton(
            R.string.cancel
        ) { dialog, which -> }
        builder.setPositiveButton(R.string.find_group) { dlg, which ->
            try {
                waitShow(R.string.finding_group)
                // The code must parse as an integer: "42" searches for group 42, while empty or
                // non-numeric text throws NumberFormatException, which the catch below turns into
                // a hidden spinner and a prompt to enter a code. Of the three callbacks, the first
                // only hides the spinner, the second handles the found result, and the third
                // reports that no group was found.
                GroupFindLoader(Integer.parseInt(etGroupCode.getText().toString()))
                    .execute(
                        { _, _ ->
                            waitHide()
                        },
                        { _, action ->
                            // A success with no group is reported as not found.
                            val g = action.results as? Group
                                ?: return@execute SnackBarHelper.showWarning(getView(), R.string.group_not_found)
                            showGroupJoinDialog(g)
                        },
                        { _, _ ->
                            SnackBarHelper.showWarning(getView(), R.string.group_not_found)
                        })
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                waitHide()
                SnackBarHelper.showWarning(getView(), R.string.please_enter_group_code)
            }
        }

        builder.show()
        // Focus is requested after show so the code field is ready for typing as soon as the
        // dialog opens.
        etGroupCode.requestFocus()
    }

    //Show Confirmation Dialog for joining selected group
    fun showGroupJoinDialog(g: Group) {
        val builder = DialogBuilder(getActivity())
        builder.setCustomTitle(DialogTitle(getActivity(), g.name))
        builder.setMessage(R.string.would_you_like_to_join_this_group)
        builder.setNegativeButton(
            R.string.cancel
        ) { dialog, which -> }
        builder.setPositiveButton(R.string.join) { dlg, which ->
            waitShow(R.string.joining_group)
            // The join request sends both the group id and its code, taken from the group the find
            // step returned.
            GroupJoinLoader(g.id, g.code).execute(
                { _, _ ->
                    waitHide()
                },
                { _, _ ->
                    DGStore.expire(DGStore.Area.GROUPS)
                    refreshGroups()
                },
                { _, _ ->
                    SnackBarHelper.showWarning(getView(), R.string.group_join_failed)
                })
        }

        builder.show()
    }

    /**
     * Copies the first three status entries into the counter views, checking each view on its own
     * because any of them may be absent.
     */
    private fun updateDisplay() {
        val stb = DGStore.getStatusBundle()
        val s1 = stb.getStatusAtIndex(0)
        val s2 = stb.getStatusAtIndex(1)
        val s3 = stb.getStatusAtIndex(2)
        if (tvNumber1 != null) {
            tvNumber1!!.text = s1.number
        }
        if (tvCaption1 != null) {
            tvCaption1!!.text = s1.title
        }
        if (tvNumber2 != null) {
            tvNumber2!!.text = s2.number
        }
        if (tvCaption2 != null) {
            tvCaption2!!.text = s2.title
        }
        if (tvNumber3 != null) {
            tvNumber3!!.text = s3.number
        }
        if (tvCaption3 != null) {
            tvCaption3!!.text = s3.title
        }
    }

    /**
     * A positive onWaitingList shows the notice, with the title of the group type whose id is
     * waitingListID; for example, onWaitingList 1 and waitingListID 7 show the title of type 7.
     * Zero or less hides both views.
     */
    private fun updateWaitingList() {
        val p = DGStore.getActivePerson()
        if (p.onWaitingList > 0) {
            if (tvWaitingListTitle != null) {
                tvWaitingListTitle!!.visibility = View.VISIBLE
            }
            if (tvWaitingListMessage != null) {
                tvWaitingListMessage!!.visibility = View.VISIBLE
                val gt = DGStore.getStatusBundle().getGroupTypeForID(p.waitingListID)
                tvWaitingListMessage!!.text = gt.title
            }
        } else {
            tvWaitingListTitle?.visibility = View.GONE
            tvWaitingListMessage?.visibility = View.GONE
        }
    }

    //LOADER LISTENER
    override fun onLoaderSuccess(request: LoaderRunnable) {
        // A person result hides the wait indicator, may prompt for preferences, redraws the
        // waiting list and then refreshes groups, the second half of the chain started in
        // onResume.
        if (request is PersonDetailsRunnable) {
            waitHide()
            settingsCheck()
            updateWaitingList()
            refreshGroups()
        } else if (request is GroupListRunnable) {
            srlGroups?.isRefreshing = false
            adapter.notifyDataSetChanged()
        }  else if (request is GroupStatusRunnable) {
            updateDisplay()
            updateWaitingList()
        } else if (request is GroupAcceptRunnable) {
            // After a group is accepted, the person is reloaded, and that success cascades into
            // the waiting-list and group refreshes.
            refreshPerson()
        }
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        // A failure always hides the wait indicator, but only a failed group load stops the swipe
        // spinner; other failures leave the views as they were.
        waitHide()
        if (request is GroupListRunnable) {
            srlGroups?.isRefreshing = false
        }
    }
}
