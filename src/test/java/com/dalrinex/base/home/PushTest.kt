/*
 * Tests push messages and deep-link routing. push builds a Firebase RemoteMessage from key pairs
 * and hands it to a freshly set up FCMMessagingService. Depending on its data, a message either
 * reaches the screen on top through onCloudMessage or becomes a notification whose tap intent the
 * test then starts. The second test checks that each path prefix maps to its module's deep-link
 * class, that a link on a foreign host does not reach its target, and that recreating the activity
 * does not replay a link.
 */
package com.dalrinex.base.home

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dalrinex.base.AppTest
import com.dalrinex.base.attend.deeplinks.AttendanceDeepLink
import com.dalrinex.base.content.deeplinks.ContentDeepLink
import com.dalrinex.base.core.deeplinks.EmptyDeepLink
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.dgroups.deeplinks.DGroupsDeepLink
import com.dalrinex.base.giving.deeplinks.GiveDeepLink
import com.dalrinex.base.giving.deeplinks.GivingDeepLink
import com.dalrinex.base.hero.deeplinks.ActionsDeepLink
import com.dalrinex.base.locations.LocationSelectFragment
import com.dalrinex.base.locations.deeplinks.LocationsDeepLink
import com.dalrinex.base.login.deeplinks.SignInDeepLink
import com.dalrinex.base.messages.objects.CloudMessage
import com.dalrinex.base.messages.services.FCMMessagingService
import com.dalrinex.base.options.OptionsFragment
import com.dalrinex.base.options.deeplinks.OptionsDeepLink
import com.dalrinex.base.profile.deeplinks.ProfileDeepLink
import com.dalrinex.base.profile.deeplinks.ToolsDeepLink
import com.dalrinex.base.registrations.deeplinks.RegistrationsDeepLink
import com.dalrinex.base.sermon.deeplinks.SermonDeeplink
import com.dalrinex.base.server.ServerFragment
import com.dalrinex.base.tasks.deeplinks.TasksDeepLink
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A screen that records the push messages it is told of. */
class PushSpyFragment : BaseFragment() {
    /**
     * Kept in arrival order, so the test can read the first message's link.
     */
    val messages = ArrayList<CloudMessage>()
    override fun onCloudMessage(message: CloudMessage) { messages.add(message) }
}

/** Push messages and deep links. */
class PushTest : AppTest() {

    /**
     * Each call sets up a new service instance. The sender string only satisfies the builder.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.setupService(FCMMessagingService::class.java).onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(*data)).build())

    @Test
    fun pushNotifiesTellsTheScreenAndItsTapOpensTheLink() {
        val spy = PushSpyFragment()
        // An anonymous queue item puts the spy on top, so messages delivered to the current screen
        // land in its list.
        activity.processActionQueue(object : BaseQueueItem() { override fun getAction(activity: BaseActivity) = spy })
        top<PushSpyFragment>()
        push("type" to "1", "action" to "1", "title" to "Tasks", "message" to "You have a new task")
        waitFor { spy.messages.isNotEmpty() }
        // A typed message with action 1 reaches the screen carrying the link /tasks/refresh,
        // though the push itself had no link field.
        assertEquals("/tasks/refresh", spy.messages[0].link)

        // A versioned message with an explicit link becomes a system notification. single() also
        // proves that the first push posted none.
        push("version" to "1", "title" to "Locations", "message" to "Pick yours", "link" to "/location/select")
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val note = shadowOf(manager).allNotifications.single()
        assertEquals("Pick yours", shadowOf(note).contentText)
        // Starting the saved pending intent stands in for a tap, and it must route to location
        // selection.
        start(shadowOf(note.contentIntent).savedIntent)
        top<LocationSelectFragment>()
    }

    @Test
    fun deepLinksReachEachModule() {
        // The module names are upper-cased, which proves prefix matching ignores case. An unknown
        // module falls back to EmptyDeepLink.
        mapOf("content" to ContentDeepLink::class, "give" to GiveDeepLink::class, "giving" to GivingDeepLink::class,
            "location" to LocationsDeepLink::class, "profile" to ProfileDeepLink::class, "options" to OptionsDeepLink::class,
            "signin" to SignInDeepLink::class, "actions" to ActionsDeepLink::class, "sermon" to SermonDeeplink::class,
            "tools" to ToolsDeepLink::class, "attendance" to AttendanceDeepLink::class, "registrations" to RegistrationsDeepLink::class,
            "dgroups" to DGroupsDeepLink::class, "tasks" to TasksDeepLink::class, "nosuch" to EmptyDeepLink::class
        ).forEach { (module, kind) -> assertEquals(kind, BaseDeepLink.match("/${module.uppercase()}/x", true)::class) }

        // A link on another host ends on the server choice screen, not on options.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/options/1")).addCategory(Intent.CATEGORY_BROWSABLE))
        waitFor { top is ServerFragment }
        start(Intent(Intent.ACTION_VIEW, Uri.parse("https://trialdb.app.vendor-links.example/options/1")).addCategory(Intent.CATEGORY_BROWSABLE))
        top<OptionsFragment>()
        settle()
        // The back-stack depth after the link is the baseline for the recreated activity.
        val screens = activity.supportFragmentManager.backStackEntryCount
        activity = controller.recreate().get() // turning the phone: the link is not opened again
        settle()
        assertEquals(screens, activity.supportFragmentManager.backStackEntryCount)
    }
}
