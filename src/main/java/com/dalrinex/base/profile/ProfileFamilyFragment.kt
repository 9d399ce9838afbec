/*
 * Lists the family members of the signed-in person through ProfileFamilyAdapter, keyed by the
 * person ID captured in onCreate. On every resume it checks PeopleStore for that user's extended
 * person record and, if the record is missing or invalid, runs PersonExtendedRefreshRunnable
 * behind a wait indicator. A successful refresh redraws the list, while a failure only hides the
 * wait indicator. Tapping a row looks up the family member at that index and queues the profile
 * information item for their ID.
 */
package com.dalrinex.base.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.runnables.PersonExtendedRefreshRunnable
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.adapters.ProfileFamilyAdapter
import com.dalrinex.base.profile.queue.QueueItemProfileInformation

/**
 * Fragment to display a list of family members
 *
 */
class ProfileFamilyFragment : BaseFragment(), ProfileFamilyAdapter.ClickListener, LoaderListener {

    /**
     * Holds 0 until onCreate copies the authorized user's person ID into it.
     */
    private var peopleID: Int = 0
    private var adapter: ProfileFamilyAdapter? = null

    /*******************************
     * Fragment Lifecycles
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        peopleID = AuthorizationStore.authorizedUser.peopleID
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view =
            inflater.inflate(R.layout.fragment_profile_family, container, false)


        val linearLayoutManager = LinearLayoutManager(activity)
        // The adapter is built after onCreate, so it receives the captured person ID.
        adapter = ProfileFamilyAdapter(peopleID, this)
        val recyclerView = view.findViewById<View>(R.id.rvItems) as RecyclerView
        recyclerView.adapter = adapter
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(DividerItemDecoration(activity, 1))
        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Profile: Family Members")
        baseActivity?.setTitleAndHome(R.string.my_family, true)

        // make sure there is a person record for the authorized user
        val person = PeopleStore.getPersonExtended(AuthorizationStore.authorizedUser.peopleID)
        // The check repeats on each resume, so a failed refresh is retried the next time the
        // screen returns.
        if (person == null || !person.isValid) {
            refreshPerson()
        }
    }

    /*******************************
     * Class Methods
     */
    override fun onItemClick(index: Int) {
        // If the person record or the family member at this index is null, the click does nothing.
        val person = PeopleStore.getPersonExtended(peopleID)

        if (person != null) {
            val familyMember = person.getFamilyMember(index)
            if (familyMember != null) {
                baseActivity?.processActionQueue(QueueItemProfileInformation(familyMember.getID()))
            }
        }
    }

    /**
     * Refresh the person
     */
    private fun refreshPerson() {
        waitShow("Fetching details...")
        // Reads the authorized user's person ID at call time rather than the captured field.
        PersonExtendedRefreshRunnable(AuthorizationStore.authorizedUser.peopleID).execute(this)
    }

    /**
     * Update the display
     */
    private fun updateDisplay() {
        // Redraws every row instead of only the changed ones.
        adapter?.notifyDataSetChanged()
    }

    /*******************************
     * Event Listeners
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        updateDisplay()
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        // The list is left as it was; no error is shown here.
        waitHide()
    }
}
