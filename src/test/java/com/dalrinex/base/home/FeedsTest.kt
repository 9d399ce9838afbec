/*
 * Opens the events, maps and options screens through queued items on the running activity, and
 * compares what they load with the seed. The events test takes the home actions of type EVENTS and
 * opens each feed's URL. It waits until that URL's list in EventStore is no longer expired, then
 * checks the titles in group order. The maps and options tests wait for the list adapter to be
 * set, compare its items, and click one to see which activity or fragment it opens.
 */
package com.dalrinex.base.home

import android.widget.ListView
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.events.EventDetailsFragment
import com.dalrinex.base.events.EventsFragment
import com.dalrinex.base.events.queue.QueueItemEvents
import com.dalrinex.base.events.stores.EventStore
import com.dalrinex.base.hero.objects.Action
import com.dalrinex.base.locations.LocationSelectFragment
import com.dalrinex.base.maps.MapsFragment
import com.dalrinex.base.maps.queue.QueueItemMaps
import com.dalrinex.base.options.OptionsFragment
import com.dalrinex.base.options.queue.QueueItemOptions
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.stores.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Events of the three feed kinds, maps, option lists. */
class FeedsTest : AppTest() {

    /**
     * The adapter's items in order; each must equal the expected string itself for the comparisons
     * to hold.
     */
    private fun titles(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it) }

    @Test
    fun eventsOfEachFeedKindAndTheirDetails() {
        // Emptied first so that lists cached by an earlier test cannot pass as freshly loaded.
        EventStore.clearAll()
        val feeds = seed["home"].asJsonObject["actions"].asJsonArray.map { it.asJsonObject }.filter { it["type"].asInt == Action.EVENTS }
        val expected = listOf(listOf("Worship Night", "Men's Breakfast", "Prayer Meeting"), listOf("Youth Lock-in"), listOf("Campus Picnic"))
        feeds.forEachIndexed { i, feed ->
            val url = feed["data"].asString
            activity.processActionQueue(QueueItemEvents(feed["title"].asString, url, feed["option"].asInt))
            top<EventsFragment>()
            // expired() turning false shows the feed for this URL has loaded.
            waitFor { !EventStore.getEventList(url).expired() }
            assertEquals(expected[i], EventStore.getEventList(url).groups.flatMap { g -> g.events.map { it.title } })
        }
        val tribe = EventStore.getEventList(feeds[0]["data"].asString).groups
        // The first feed's three events fall into two groups.
        assertEquals(2, tribe.size)
        activity.processActionQueue(QueueItemEvents("Events", feeds[0]["data"].asString, 0))
        waitFor { shows("Men's Breakfast") }
        clickText("Men's Breakfast")
        top<EventDetailsFragment>()
        waitFor { shows("Fellowship Hall") && shows("Eggs and fellowship.") }
    }

    @Test
    fun mapsOfTheLocationOpen() {
        // The location setting picks which location's maps are listed.
        SettingsStore[IntegerSetting.LOCATION] = 1
        activity.processActionQueue(QueueItemMaps("Maps"))
        top<MapsFragment>()
        val list = view<ListView>(R.id.lvMaps)
        waitFor { list.adapter != null }
        assertEquals(listOf("Main Campus Map", "Parking"), titles(list))
        // The second map opens as a web address on the configured server.
        list.performItemClick(null, 1, 1)
        assertEquals("https://$server.server.example/give/map-parking", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun optionsListRunsItsActions() {
        // The title passed is empty, so the bar's title comes from the loaded options.
        activity.processActionQueue(QueueItemOptions("", 1, true))
        top<OptionsFragment>()
        val list = view<ListView>(R.id.lvOptions)
        waitFor { list.adapter != null }
        assertEquals("Ministries", activity.supportActionBar!!.title)
        assertEquals(listOf("Children", "Find a Location"), titles(list))
        // The second option runs its action, which opens the location selector.
        list.performItemClick(null, 1, 1)
        top<LocationSelectFragment>()
    }
}
