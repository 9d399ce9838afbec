/*
 * Base class for feed loaders: the constructor queues one EVENTS request for the feed address.
 * When the request completes, the subclass's parse turns the JSON into events, and these replace
 * the list stored under that same address. A failed request, a non-JSON reply or any exception in
 * parse sets NO_DATA and leaves the stored list and its update time untouched, so the list stays
 * expired.
 */
package com.dalrinex.base.events.runnables

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.events.objects.Event
import com.dalrinex.base.events.stores.EventStore

/**
 * Reads a calendar feed at its address and keeps its events under that address in EventStore;
 * each subclass parses one feed format.
 */
abstract class EventsRefreshRunnable(private val url: String) : LoaderRunnable() {

    init {
        actionGroup = Request.EVENTS.group
        addAction(LoaderAction(Request.EVENTS, arrayOf(url)))
    }

    protected abstract fun parse(feed: JsonObject): List<Event>

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        val events = try {
            // Any exception thrown by a subclass's parse, such as a bad date or a missing array,
            // lands in the catch below.
            if (loaderAction.hasNoError() && loaderAction.isContentJSON) parse(JsonParser.parseString(loaderAction.contentString).asJsonObject) else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (events == null) {
            loaderAction.error = ErrorCode.NO_DATA.code
            return false
        }
        // A valid but empty feed still yields a non-null list, which clears the days and marks the
        // list fresh.
        EventStore.getEventList(url).update(events)
        return true
    }

    override fun onEndProcess() {

    }

    /**
     * A missing or null member reads as "".
     */
    protected fun JsonObject.text(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
}
