/*
 * Maps each object of the feed's "events" array to an Event; any exception thrown here reaches the
 * base class, which reports the feed as NO_DATA.
 */
package com.dalrinex.base.events.runnables

import com.google.gson.JsonObject
import com.dalrinex.base.events.objects.Event

import java.util.Date

/**
 * An EventOn feed: {"events": [{name, details, location_name, permalink, start, end: Unix
 * seconds}]}.
 */
class EventOnRefreshRunnable(url: String) : EventsRefreshRunnable(url) {

    override fun parse(feed: JsonObject): List<Event> {
        return feed.getAsJsonArray("events").map { it.asJsonObject }.map {
            // Unix seconds become milliseconds as a Long, so 90 becomes 90,000; a missing "end"
            // gives an event with no end time.
            Event(it.text("name"), Date(it.get("start").asLong * 1000), it.get("end")?.let { end -> Date(end.asLong * 1000) },
                it.text("location_name"), it.text("details"), it.text("permalink"))
        }
    }
}
