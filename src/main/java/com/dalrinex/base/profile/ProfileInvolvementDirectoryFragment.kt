/*
 * Lists the members of one involvement and lets the user narrow the list by search text and change
 * their privacy options. The meeting id, date and name come from the fragment arguments. Each
 * resume sends two InvolvementCalls requests, one for the people and one for privacy, with this
 * fragment as the listener for onAPISuccess and onAPIFailed. A tapped row is looked up by position
 * in ProfileStore.involvementDirectoryFiltered and queued as a details item on the activity, and
 * the options menu opens a privacy dialog built around adapterPrivacyOptions.
 */
package com.dalrinex.base.profile

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.attend.objects.OrganizationMember
import com.dalrinex.base.core.apiv2.util.ApiListener
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.profile.adapters.ProfileInvolvementDirectoryAdapter
import com.dalrinex.base.profile.adapters.ProfileInvolvementPrivacyAdapter
import com.dalrinex.base.profile.api.InvolvementCalls
import com.dalrinex.base.profile.interfaces.OnInvolvementPrivacyItemClicked
import com.dalrinex.base.profile.objects.ProfileInvolvementPrivacy
import com.dalrinex.base.profile.queue.QueueItemProfileInvolvementPeopleDetails
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.profile.util.InvolvementUtil

import java.util.Date

class ProfileInvolvementDirectoryFragment : BaseFragment(), ProfileInvolvementDirectoryAdapter.MemberAdapterListener, OnInvolvementPrivacyItemClicked, ApiListener {

    private var meetingID = 0 // packed through bundle
    private var meetingDateTime = Date()
    private var meetingDateTimeLong: Long = 0
    private var meetingName = ""
    private var adapter: ProfileInvolvementDirectoryAdapter? = null
    private var adapterPrivacyOptions: ProfileInvolvementPrivacyAdapter? = null
    private var etSearch: EditText? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        if (arguments != null) {
            meetingID = requireArguments().getInt("MeetingId", meetingID)
            meetingDateTimeLong = requireArguments().getLong("MeetingDateTime", meetingDateTimeLong)
        }
        // This runs even when there are no arguments. With no "MeetingDateTime" value,
        // meetingDateTimeLong stays 0, so the date becomes the epoch instead of the creation time
        // that Date() gave it.
        meetingDateTime.time = meetingDateTimeLong
        if (arguments != null) {
            // A missing "MeetingName" leaves the name empty, and the elvis keeps the field a
            // non-null String.
            meetingName = requireArguments().getString("MeetingName", meetingName) ?: meetingName
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_attend_members_involvement, container, false)
        adapter = ProfileInvolvementDirectoryAdapter(this)
        // The privacy adapter reports item clicks back to onInvolvementPrivacyItemClick on this
        // fragment.
        adapterPrivacyOptions = ProfileInvolvementPrivacyAdapter(context!!).apply {
            setOnInvolvementClickListener(this@ProfileInvolvementDirectoryFragment)
        }

        // add to the recycler view
        val rvMembers = view.findViewById<RecyclerView>(R.id.rvAttendMembers)
        rvMembers.adapter = adapter
        rvMembers.layoutManager = LinearLayoutManager(activity)
        rvMembers.itemAnimator = DefaultItemAnimator()
        rvMembers.addItemDecoration(DividerItemDecoration(activity, 1))
        etSearch = view.findViewById<View>(R.id.etSearch) as EditText
        return view
    }

    override fun onResume() {
        super.onResume()
        // Both requests are sent again on every resume, so returning to this screen reloads the
        // people and the privacy settings.
        InvolvementCalls(this).getMobileInvolvementPeople(meetingID, meetingDateTime)
        InvolvementCalls(this).getMobileInvolvementPersonPrivacy(meetingID)
        baseActivity?.setTitleAndHome(meetingName, true)
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Filters with the whole current field text, not only the changed part, then redraws
            // the list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val util = InvolvementUtil()
                util.filterAttendees(etSearch?.text.toString())
                adapter?.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onMemberClicked(index: Int) {
        // index is a position in the filtered list, so after a search it points at the member
        // shown in that row.
        val m = ProfileStore.involvementDirectoryFiltered.get(index) as OrganizationMember?
        if (m != null) {
            baseActivity?.processActionQueue(
                    QueueItemProfileInvolvementPeopleDetails(m.id, meetingID, false)
            )
            // Clearing the field fires onTextChanged, which runs filterAttendees again with empty
            // text.
            etSearch?.text?.clear()
        }
    }

    override fun onMemberLongClicked(index: Int) {}
    /**
     * Every success redraws the member list, whichever request it was for. Only the privacy PATCH,
     * matched by its extraInfo tag, shows the saved notification.
     */
    override fun onAPISuccess(extraInfo: String) {
        adapter?.notifyDataSetChanged()
        if (extraInfo == InvolvementCalls(this).PATCH_MOBILEINVOLVEMENTPRIVACYOPTIONS) {
            // Alert user that they have saved their privacy options
            SnackBarHelper.showNotification(view, getString(R.string.sermonnotes_freeform_saved_your_note), true)
        }
    }

    /**
     * Every failed request gets the same server error message, with no per-request handling.
     */
    override fun onAPIFailed() {
        val util = InvolvementUtil()
        util.getServerErrorMessage(view)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.privacy_options, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when (id) {
            R.id.action_privacy_options -> {
                val util = InvolvementUtil()
                // adapterPrivacyOptions is set in onCreateView. Returning true marks the menu item
                // as handled.
                util.getInvolvementPrivacyOptionsDialog(this, context, adapterPrivacyOptions!!)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onInvolvementPrivacyItemClick(profileInvolvementPrivacy: ProfileInvolvementPrivacy) {
        // Only redraws the options list; this handler sends nothing.
        adapterPrivacyOptions?.notifyDataSetChanged()
    }
}
