/*
 * Hosts the four profile tabs in a ViewPager and makes sure the person they show is cached. The
 * person id comes from the "PersonID" argument or, when that is missing or 0, from the authorized
 * user, and is pushed into every tab. On resume it fetches the extended person only when
 * PeopleStore has no valid copy, and on success asks each tab to redraw from the store. The four
 * tab fields are kept pointing at the instances the pager holds, so those redraw calls reach the
 * fragments that are actually attached.
 */
package com.dalrinex.base.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.runnables.PersonExtendedRefreshRunnable
import com.dalrinex.base.people.stores.PeopleStore

class ProfileInformationFragment : BaseFragment(), LoaderListener {
    // region Member Variables

    private var peopleID = 0

    private var vpPager: ViewPager? = null
    private var adapter: FragmentAdapter? = null

    /**
     * The tab fragments are created once with this parent and reused as pager pages, or replaced
     * by the pager's restored instances in instantiateItem. The same instances receive
     * setPeopleID and updateDisplay.
     */
    private var personalFragment = ProfileInformationPersonalFragment()
    private var communicationFragment = ProfileInformationCommunicationFragment()
    private var registrationFragment = ProfileInformationRegistrationFragment()
    private var otherFragment = ProfileInformationOtherFragment()

    // endregion

    // region Fragment Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        // Example: with no arguments the safe call yields null, the current value 0 is kept, and
        // the check below swaps in the authorized user's id.
        peopleID = args?.getInt("PersonID", peopleID) ?: peopleID

        if (peopleID == 0) {
            peopleID = AuthorizationStore.authorizedUser.peopleID
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile_information, container, false)

        vpPager = view.findViewById(R.id.pager)
        // childFragmentManager ties the tab fragments to this fragment's lifecycle.
        adapter = FragmentAdapter(childFragmentManager)

        // Sets the id on the instances created with this fragment; instances the pager restores
        // get it in instantiateItem instead.
        personalFragment.setPeopleID(peopleID)
        communicationFragment.setPeopleID(peopleID)
        registrationFragment.setPeopleID(peopleID)
        otherFragment.setPeopleID(peopleID)

        return view
    }

    override fun onResume() {
        super.onResume()

        AnalyticsHelper.logScreenView("Profile: Information")

        if (peopleID == AuthorizationStore.authorizedUser.peopleID) {
            baseActivity?.setTitleAndHome(R.string.profile_information, true)
        } else {
            baseActivity?.setTitleAndHome(R.string.profile_information, true)
        }

        vpPager?.adapter = adapter


        // Only fetch the person when no valid cached copy exists
        if (!PeopleStore.getPersonExtended(peopleID).isValid) {
            refreshPerson()
        }
    }

    // endregion

    // region Private Methods

    private fun refreshPerson() {
        waitShow("Fetching details...")
        PersonExtendedRefreshRunnable(peopleID).execute(this)
    }

    // endregion

    // region LoaderListener Methods

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        // On success the store is read again; when it still holds no valid person the tabs are
        // left untouched.
        val person = PeopleStore.getPersonExtended(peopleID)
        if (person.isValid) {
            personalFragment.updateDisplay()
            communicationFragment.updateDisplay()
            registrationFragment.updateDisplay()
            otherFragment.updateDisplay()
        }
    }

    /**
     * Only the wait is hidden; the tabs keep what they showed and no retry is started.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }


    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the current page reach the resumed state, so
     * a tab's onResume runs when it becomes the visible page.
     */
    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(i: Int): Fragment {
            when (i) {
                0 -> return personalFragment
                1 -> return communicationFragment
                2 -> return registrationFragment
                3 -> return otherFragment
                else -> {
                }
            }
            // Positions outside 0..3 get a plain empty fragment; getCount keeps the pager within
            // the four titles.
            return Fragment()
        }

        override fun getCount(): Int {
            return TAB_TITLES.size
        }

        override fun getPageTitle(pos: Int): CharSequence? {
            // pos must be below TAB_TITLES.size; a higher index throws.
            return TAB_TITLES[pos]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The base class may return a fragment the fragment manager already holds, e.g. after
            // recreation, without calling getItem.
            val fragment = super.instantiateItem(container, position)
            // A restored tab starts with peopleID 0 because the id is a plain field, so it is set
            // again here along with swapping the stored reference.
            when (fragment) {
                is ProfileInformationPersonalFragment -> personalFragment = fragment.also { it.setPeopleID(peopleID) }
                is ProfileInformationCommunicationFragment -> communicationFragment = fragment.also { it.setPeopleID(peopleID) }
                is ProfileInformationRegistrationFragment -> registrationFragment = fragment.also { it.setPeopleID(peopleID) }
                is ProfileInformationOtherFragment -> otherFragment = fragment.also { it.setPeopleID(peopleID) }
            }
            return fragment
        }
    }

    companion object {
        /**
         * Its size sets the page count and its order matches the positions in getItem.
         */
        private val TAB_TITLES = arrayOf("Personal", "Communication", "Registration", "Other")
    }

    // endregion
}
