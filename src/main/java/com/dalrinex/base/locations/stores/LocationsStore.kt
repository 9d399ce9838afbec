/*
 * Keeps the location list and its update time. Lookups by index throw when the index is out of
 * range, while lookups by id fall back to -1 or an empty Location. The list reads as expired until
 * its first update and again an hour after each one.
 */
package com.dalrinex.base.locations.stores

import com.dalrinex.base.locations.objects.Location
import com.dalrinex.base.locations.objects.LocationEntry

/**
 * The church's locations with their information lines, kept for an hour.
 */
object LocationsStore {

    private var lastUpdate: Long = 0
    private val locations = ArrayList<Location>()

    @Synchronized fun expired() = System.currentTimeMillis() - lastUpdate > 60 * 60 * 1000

    @JvmStatic
    @Synchronized fun getCount() = locations.size

    @JvmStatic
    @Synchronized fun getLocation(index: Int): Location = locations[index]

    @JvmStatic
    @Synchronized fun getEntryCount(locationIndex: Int) = locations.getOrNull(locationIndex)?.entries?.size ?: 0

    @JvmStatic
    @Synchronized fun getEntry(locationIndex: Int, entryIndex: Int): LocationEntry = locations[locationIndex].entries[entryIndex]

    /**
     * -1 when no location has this id.
     */
    @Synchronized fun findLocationIndexForID(id: Int) = locations.indexOfFirst { it.id == id }

    /**
     * An unknown id gives an empty location (id 0).
     */
    @Synchronized fun findLocationForID(id: Int) = locations.firstOrNull { it.id == id } ?: Location()

    /**
     * An unknown systemID also gives an empty Location with id 0.
     */
    @Synchronized fun findLocationForSystemID(systemID: Int) = locations.firstOrNull { it.systemID == systemID } ?: Location()

    @Synchronized fun update(list: List<Location>) {
        locations.clear()
        locations.addAll(list)
        lastUpdate = System.currentTimeMillis()
    }
}
