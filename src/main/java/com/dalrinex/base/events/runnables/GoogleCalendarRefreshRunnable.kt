/*
 * Maps each object of the "items" array to an Event, reading start and end either as a timestamp
 * with an offset or, for all-day entries, as a plain date.
 */
package com.dalrinex.base.events.runnables

import com.google.gson.JsonObject
import com.dalrinex.base.events.objects.Event

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A Google Calendar events list: {"items": [{summary, description, location, htmlLink,
 * start/end: {dateTime} or, for all-day events, {date}}]}.
 */
class GoogleCalendarRefreshRunnable(url: String) : EventsRefreshRunnable(url) {

    override fun parse(feed: JsonObject): List<Event> {
        return feed.getAsJsonArray("items").map { it.asJsonObject }.map {
            // A missing "start" makes the !! throw, which the base class turns into NO_DATA; a
            // missing "end" gives no end time.
            Event(it.text("summary"), time(it.getAsJsonObject("start"))!!, time(it.getAsJsonObject("end")),
                it.text("location"), it.text("description"), it.text("htmlLink"))
        }
    }

    private fun time(time: JsonObject?): Date? = when {
        time == null -> null
        // The offset in the string sets the instant here; a plain "yyyy-MM-dd" date below is read
        // as midnight in the device's default time zone.
        time.has("dateTime") -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(time.text("dateTime"))
        else -> SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(time.text("date"))
    }
}
