/*
 * Lists the information entries of one location and, in select mode, lets the user make that
 * location the current one. Fragment arguments supply the location index and the select flag. On
 * each resume, an expired store is refetched through LocationsRunnable with this fragment as
 * listener; otherwise the adapter is filled at once. After a fetch, onLoaderSuccess performs the
 * same fill step. Choosing the location saves it, expires hero and message data and opens the hero
 * landing screen with a cleared stack.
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
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.hero.queue.QueueItemHeroLanding
import com.dalrinex.base.hero.stores.HeroStore
import com.dalrinex.base.locations.adapters.LocationInformationAdapter
import com.dalrinex.base.locations.runnables.LocationsRunnable
import com.dalrinex.base.locations.stores.LocationsStore
import com.dalrinex.base.messages.stores.MessageStore
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

class LocationInfoFragment : BaseFragment(), LoaderListener, LocationInformationAdapter.Listener {
    private var adapter: LocationInformationAdapter? = null
    private var locationSelect = false
    /**
     * -1 means no index was passed in; it is then looked up from the LOCATION setting before the
     * adapter is filled.
     */
    private var locationIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationIndex = arguments?.getInt("LocationIndex", -1) ?: -1
        locationSelect = arguments?.getBoolean("LocationSelect", false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_location_info, container, false)

        val layoutManager = LinearLayoutManager(activity)
        adapter = LocationInformationAdapter(locationSelect)
        adapter?.setListener(this)
        val recyclerInfo: RecyclerView = root.findViewById(R.id.rvLocationInfo)
        recyclerInfo.adapter = adapter
        recyclerInfo.layoutManager = layoutManager
        recyclerInfo.itemAnimator = DefaultItemAnimator()
        return root
    }

    override fun onResume() {
        super.onResume()

        AnalyticsHelper.logScreenView("Location: Information")

        val activity = baseActivity
        // The home button is shown only when not in select mode.
        activity?.setTitleAndHome(R.string.Location_Information, !locationSelect)

        if (LocationsStore.expired()) {
            waitShow("Fetching locations...")
            LocationsRunnable().execute(this)
        } else {
            // An index that came from the arguments is kept; only -1 is resolved from the saved
            // location ID.
            if (locationIndex == -1) {
                val id = SettingsStore[IntegerSetting.LOCATION]
                locationIndex = LocationsStore.findLocationIndexForID(id)
            }
            adapter?.setLocationIndex(locationIndex)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onEntryClick(entryIndex: Int) {
        // Clicks are ignored until a location index is known.
        if (locationIndex == -1) return
        // Index -1 commits the selection only in select mode; outside select mode, -1 matches
        // neither branch and nothing happens.
        if (entryIndex == -1 && locationSelect) {
            val location = LocationsStore.getLocation(locationIndex)

            SettingsStore[IntegerSetting.LOCATION] = location.id
            SettingsStore[StringSetting.APP_TITLE] = location.title

            // Hero and message data were fetched for the previous location, so both stores are
            // marked expired.
            HeroStore.expireAll()
            MessageStore.expire()

            val actBase = baseActivity
            // true, true: add the hero fragment and clear the back stack.
            actBase?.processActionQueue(QueueItemHeroLanding(true, true))
        } else if (entryIndex >= 0) {
            val entry = LocationsStore.getEntry(locationIndex, entryIndex)
            entry.activate(baseActivity)
        }
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        if (request is LocationsRunnable) {
            if (locationIndex == -1) {
                val id = SettingsStore[IntegerSetting.LOCATION]
                locationIndex = LocationsStore.findLocationIndexForID(id)
            }
            adapter?.setLocationIndex(locationIndex)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * On failure the wait indicator is hidden but the adapter is left unfilled.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }
}
