/*
 * Shows the list of locations and loads them when the store has expired. onCreateView builds the
 * adapter and RecyclerView, and onResume either starts a LocationsRunnable behind a wait indicator
 * or redraws the current data. The loader calls back into onLoaderSuccess or onLoaderFailed. When
 * exactly one location comes back, it is chosen automatically and the hero landing screen is
 * queued; otherwise the list is redrawn for the user to pick from.
 */
package com.dalrinex.base.locations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.R
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.hero.queue.QueueItemHeroLanding
import com.dalrinex.base.hero.stores.HeroStore
import com.dalrinex.base.locations.adapters.LocationsAdapter
import com.dalrinex.base.locations.queue.QueueItemLocationInfo
import com.dalrinex.base.locations.runnables.LocationsRunnable
import com.dalrinex.base.locations.stores.LocationsStore
import com.dalrinex.base.messages.stores.MessageStore
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

class LocationSelectFragment : BaseFragment(), LoaderListener, LocationsAdapter.LocationAdapterListener {
    /**
     * Created in onCreateView, so the ?. calls in onResume and the loader callbacks do nothing
     * until the view exists.
     */
    private var adapter: LocationsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_location_select, container, false)

        // Set variables and lists
        val layoutManager = LinearLayoutManager(activity)
        adapter = LocationsAdapter(this)

        // Set adapter and layout manager for recyclerView
        val rvLocationList: RecyclerView = view.findViewById(R.id.rvLocationList)
        rvLocationList.adapter = adapter
        rvLocationList.layoutManager = layoutManager
        rvLocationList.itemAnimator = DefaultItemAnimator()

        // Return view variable
        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Location: Select")
        baseActivity?.setTitleAndHome(R.string.fragment_select_location, false)
        baseActivity?.keyboardHide(this.view)

        // Locations are fetched only when the store has expired; otherwise the cached data is just
        // redrawn, so returning to this screen does not refetch.
        if (LocationsStore.expired()) {
            waitShow("Loading locations...")
            // This fragment is passed as the LoaderListener, and both callbacks hide the wait
            // indicator shown above.
            LocationsRunnable().execute(this)
        }
        else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onLocationInfoClick(index: Int) {
        // select = true tells the info screen it was opened from the selection list, and index is
        // the row the adapter reported.
        baseActivity?.processActionQueue(QueueItemLocationInfo(index  = index, select = true))
    }
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        // Auto-selection happens only for exactly one location; zero or several fall through to
        // redrawing the list.
        if (LocationsStore.getCount() == 1) {
            val selectedLocation = LocationsStore.getLocation(0)
            // Only one location exists, so store it as the selected one and use its title as the app title
            SettingsStore.integerMap[IntegerSetting.LOCATION.key] = selectedLocation.id
            BaseApplication.getContext().getSharedPreferences("Preference", 0).edit()
                    .putInt(IntegerSetting.LOCATION.key, selectedLocation.id).apply()
            SettingsStore.stringMap[StringSetting.APP_TITLE.key] = selectedLocation.title
            BaseApplication.getContext().getSharedPreferences("Preference", 0).edit()
                    .putString(StringSetting.APP_TITLE.key, selectedLocation.title).apply()
            // Hero and message data are expired before the landing screen is queued, so data
            // loaded for an earlier location is not reused.
            HeroStore.expireAll()
            MessageStore.expire()
            baseActivity?.processActionQueue(QueueItemHeroLanding(true, true))
        }
        else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        // On failure the wait indicator is hidden and the list keeps whatever it showed before.
        waitHide()

    }
}
