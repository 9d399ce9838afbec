/*
 * Maps each feed key to its EventList and creates lists on demand; clearAll drops them, so every
 * feed reads as empty and expired again.
 */
package com.dalrinex.base.events.stores

import com.dalrinex.base.events.objects.EventList

/**
 * The event lists, one per feed address.
 */
object EventStore {

    private val lists = HashMap<String, EventList>()

    /**
     * An unknown feed gets a new, empty and expired list.
     */
    @Synchronized fun getEventList(key: String) = lists.getOrPut(key) { EventList() }

    @Synchronized fun clearAll() = lists.clear()
}
