/*
 * Shows one involvement member's details. onCreate reads the person, involvement and back flag
 * from the arguments, and onCreateView binds the header views. Each onResume shows a wait message
 * and asks InvolvementCalls for the details, with this fragment as listener. onAPISuccess then
 * reads the person back from PeopleStore and rebuilds the header and entry rows, while onAPIFailed
 * hides the wait and shows the server error. Taps on person links in the entries come back through
 * onClickPersonLink.
 */
package com.dalrinex.base.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.apiv2.util.ApiListener
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.objects.Link
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.involvement.view.InvolvementPersonDetailsEntry
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.api.InvolvementCalls
import com.dalrinex.base.profile.util.InvolvementUtil

/**
 * One member of an involvement, as far as the involvement's privacy shows them: picture, name,
 * contacts, family and addresses.
 */
class ProfileInvolvementPeopleDetailsFragment : BaseFragment(), ApiListener, InvolvementPersonDetailsEntry.PersonDetailEntryListener {

    private var personID = 0
    private var involvementID = 0
    private var showBackToSearch = false

    private var civPicture: CircularImageView? = null
    private var tvName: TextView? = null
    private var tvGenderAge: TextView? = null
    private var tvStatus: TextView? = null
    private var llEntries: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or keys leave the defaults in place: ids of 0 and a false flag.
        personID = arguments?.getInt("PersonID", personID) ?: personID
        // The back flag comes from the PersonShowBackToAttend key and is later passed to
        // activateLink.
        showBackToSearch = arguments?.getBoolean("PersonShowBackToAttend", showBackToSearch) ?: showBackToSearch
        involvementID = arguments?.getInt("MeetingId", involvementID) ?: involvementID
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile_involvement_person, container, false)
        civPicture = view.findViewById(R.id.civPicture)
        tvName = view.findViewById(R.id.tvName)
        tvGenderAge = view.findViewById(R.id.tvGenderAge)
        tvStatus = view.findViewById(R.id.tvStatus)
        llEntries = view.findViewById(R.id.llEntries)
        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Profile: Involvement Person")
        // The fetch runs on every resume, not just once, so returning to the screen refreshes the
        // details.
        waitShow("Fetching details...")
        InvolvementCalls(this).getMobileInvolvementPersonDetails(personID, involvementID)
    }

    override fun onAPISuccess(extraInfo: String) {
        waitHide()
        // The success callback carries only extraInfo, so the person is read from PeopleStore by
        // personID.
        val person = PeopleStore.getInvolvementPerson(personID)
        baseActivity?.setTitleAndHome(person.fullName, true)
        PictureUtil().setPicture(context, person.pictureUrl, civPicture!!, person.pictureX, person.pictureY)
        tvName?.text = person.fullName
        tvGenderAge?.text = person.genderAgeDeceased
        tvStatus?.text = person.statusText
        // Old rows are removed first; without this, each refresh would add a second set of rows.
        llEntries?.removeAllViews()
        // Rows go in a fixed order: contacts, then family members, then addresses, each address
        // titled by its map key.
        person.emailPhone.forEach { llEntries?.addView(InvolvementPersonDetailsEntry(activity, llEntries, this).populate(it)) }
        person.family.values.forEach { llEntries?.addView(InvolvementPersonDetailsEntry(activity, llEntries, this).populate(it)) }
        person.addresses.forEach { (title, address) -> llEntries?.addView(InvolvementPersonDetailsEntry(activity, llEntries, this).populate(address, title)) }
    }

    override fun onAPIFailed() {
        waitHide()
        InvolvementUtil().getServerErrorMessage(view)
    }

    override fun onClickPersonLink(link: Link) {
        baseActivity?.activateLink(link, showBackToSearch)
    }

    override fun onLongClickPersonLink(link: Link) {}
}
