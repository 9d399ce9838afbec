/*
 * Keeps its own copy of the option sets, with every call synchronized on the store object. A
 * lastUpdate of 0 makes the store read as expired until the first update.
 */
package com.dalrinex.base.options.stores

import com.dalrinex.base.options.objects.OptionSet

/**
 * The option sets of the current location, kept for an hour.
 */
object OptionsStore {

    private var lastUpdate: Long = 0
    private val optionSets = ArrayList<OptionSet>()

    @Synchronized fun expired() = System.currentTimeMillis() - lastUpdate > 60 * 60 * 1000

    /**
     * An unknown id gives an empty set.
     */
    @Synchronized fun getOptionSet(id: Int) = optionSets.firstOrNull { it.id == id } ?: OptionSet()

    /**
     * Clearing and refilling under one lock means no locked reader sees a half-filled list.
     */
    @Synchronized fun update(list: List<OptionSet>) {
        optionSets.clear()
        optionSets.addAll(list)
        lastUpdate = System.currentTimeMillis()
    }
}
