/*
 * Shows a list of map names fetched by MapsLoader. A tap hands that map's name and address to the
 * activity's action queue as a custom URL item. The list is filled once, when the view is created.
 * The loader's results replace the maps array, whose order matches the adapter's rows.
 */
package com.dalrinex.base.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.custom.queue.QueueItemCustomURL
import com.dalrinex.base.maps.loaders.MapsLoader
import com.dalrinex.base.maps.objects.MapInfo

/**
 * Lists the church's maps; a tap opens that map.
 */
class MapsFragment : BaseFragment() {

    /**
     * Empty until the loader succeeds, so before then there is no row to tap.
     */
    private var maps: Array<MapInfo> = arrayOf()
    private var lvMaps: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_maps, container, false)
        lvMaps = view.findViewById(R.id.lvMaps)
        lvMaps?.setOnItemClickListener { _, _, position, _ ->
            baseActivity?.processActionQueue(QueueItemCustomURL(maps[position].name, maps[position].url, false))
        }
        waitShow("Fetching maps...")
        MapsLoader().execute({ _, _ -> waitHide() }, { _, action ->
            maps = action.results as Array<MapInfo>
            // context is null once the fragment has left its activity, so a late result then only
            // updates maps and leaves the list alone.
            context?.let { lvMaps?.adapter = ArrayAdapter(it, android.R.layout.simple_list_item_1, maps.map { m -> m.name }) }
        }, { _, action -> SnackBarHelper.showWarning(view, action.error.message) })
        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Maps")
        baseActivity?.setTitleAndHome(arguments?.getString("Title", "") ?: "", true)
    }
}
