/*
 * Maps each object of the "events" array to an Event, parsing both date strings with one shared
 * format and taking the place from the venue object.
 */
package com.dalrinex.base.events.runnables

import com.google.gson.JsonObject
import com.dalrinex.base.events.objects.Event

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The Events Calendar (Modern Tribe) REST feed: {"events": [{title, description, url, start_date,
 * end_date: "yyyy-MM-dd HH:mm:ss", venue: {venue}}]}.
 */
class ModernTribeEventsRefreshRunnable(url: String) : EventsRefreshRunnable(url) {

    override fun parse(feed: JsonObject): List<Event> {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return feed.getAsJsonArray("events").map { it.asJsonObject }.map {
            // A missing or unparsable start_date or end_date makes parse throw, which the base
            // class reports as NO_DATA; a missing venue gives an empty location.
            Event(it.text("title"), format.parse(it.text("start_date"))!!, format.parse(it.text("end_date")),
                it.getAsJsonObject("venue")?.text("venue") ?: "", it.text("description"), it.text("url"))
        }
    }
}
