/*
 * Shows registrations as a two-tab pager and keeps both tabs in step with RegistrationsStore. Each
 * resume either starts a fetch behind a wait dialog, when the store has expired, or refreshes both
 * page adapters at once. A successful load hides the dialog and refreshes both pages. A failed
 * load only hides the dialog. Cancelling the dialog pops this screen.
 */
package com.dalrinex.base.registrations

import android.content.DialogInterface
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
import com.dalrinex.base.registrations.runnables.RegistrationsRunnable
import com.dalrinex.base.registrations.stores.RegistrationsStore

class RegistrationsFragment : BaseFragment(), LoaderListener, DialogInterface.OnCancelListener {

    private var adapter: FragmentAdapter? = null
    /**
     * The pager returns these two instances, or the ones it restored in instantiateItem, so
     * refreshAdapter calls here reach the pages it shows.
     */
    private var currentFragment = RegistrationsCurrentFragment()
    private var upcomingFragment = RegistrationsUpcomingFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val root = inflater.inflate(R.layout.fragment_registrations, container, false)

        // Setup view pager
        adapter = FragmentAdapter(childFragmentManager)
        val pager: ViewPager = root.findViewById(R.id.pager)
        pager.adapter = adapter

        return root
    }

    override fun onResume() {
        super.onResume()

        AnalyticsHelper.logScreenView("Registrations: List")

        baseActivity?.setTitleAndHome("Registrations", true)

        // With fresh data nothing is fetched, and the pages only rebind to what the store already
        // holds.
        if (RegistrationsStore.expired()) {
            // Passing this as the cancel listener sends a cancelled wait to onCancel, which leaves
            // the screen.
            waitShow("Fetching registrations...", this)
            RegistrationsRunnable().execute(this)
        } else {
            currentFragment.refreshAdapter()
            upcomingFragment.refreshAdapter()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        baseActivity?.popFragment()
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        currentFragment.refreshAdapter()
        upcomingFragment.refreshAdapter()
    }

    /**
     * On failure the pages are not refreshed and keep whatever the store held before.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }

    /**
     * With this behaviour only the visible page reaches RESUMED; the other page stops at STARTED.
     */
    private inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The pager calls this only for a position that has no saved fragment. getCount is 2, so
         * the else branch is reached only outside 0..1.
         */
        override fun getItem(i: Int): Fragment {
            return when(i) {
                0 -> {
                    currentFragment
                }
                1 -> {
                    upcomingFragment
                }
                else -> Fragment()
            }
        }

        override fun getCount() = TAB_TITLES.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The base call returns either a fragment the manager already holds for this position
            // or a new one from getItem.
            val fragment = super.instantiateItem(container, position)
            when (fragment) {
                is RegistrationsCurrentFragment -> currentFragment = fragment
                is RegistrationsUpcomingFragment -> upcomingFragment = fragment
            }
            return fragment
        }

        override fun getPageTitle(pos: Int): CharSequence? {
            // Titles are indexed like getItem: 0 is "Current" and 1 is "Upcoming".
            return TAB_TITLES[pos]
        }
    }

    companion object {
        private val TAB_TITLES = arrayOf("Current", "Upcoming")
    }
}
