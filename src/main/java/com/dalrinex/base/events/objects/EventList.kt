/*
 * Holds one feed's events grouped by day, and reads as expired until its first update and again an
 * hour after each one.
 */
package com.dalrinex.base.events.objects

import com.dalrinex.base.core.helpers.DateTimeHelper

/**
 * The events of one feed grouped by day in start order, kept for an hour.
 */
class EventList {

    private var lastUpdate: Long = 0
    val groups = ArrayList<EventGroup>()

    @Synchronized fun expired() = System.currentTimeMillis() - lastUpdate > 60 * 60 * 1000

    @Synchronized fun update(events: List<Event>) {
        groups.clear()
        // groupBy keeps keys in first-seen order, so sorting first puts both the days and the
        // events within each day in start order.
        events.sortedBy { it.start }.groupBy { DateTimeHelper.getLongDate(it.start) }.forEach { groups.add(EventGroup(it.key, it.value)) }
        lastUpdate = System.currentTimeMillis()
    }
}
