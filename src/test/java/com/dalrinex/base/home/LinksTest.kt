/*
 * Tests how the app opens outside addresses and in-app content: custom URLs with or without a
 * sign-in token, HTML and embedded-video screens, content links by hash, giving choices, and call,
 * mail and map links. Deep links arrive as browsable VIEW intents on the app's link host through
 * start. Results are checked by the intents the activity starts or the error text it shows.
 */
package com.dalrinex.base.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.appcompat.app.AlertDialog
import com.dalrinex.base.AppTest
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.objects.Link
import com.dalrinex.base.custom.CustomEmbedVideoFragment
import com.dalrinex.base.custom.CustomFragment
import com.dalrinex.base.custom.queue.QueueItemCustomContent
import com.dalrinex.base.custom.queue.QueueItemCustomURL
import com.dalrinex.base.custom.queue.QueueItemEmbedVideoContent
import com.dalrinex.base.giving.queue.QueueItemGivingDialog
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Web links, content by hash, giving, call/mail/map links and error snackbars. */
class LinksTest : AppTest() {

    /**
     * Wraps the path in a browsable VIEW intent on the link host, so it takes the same route as a
     * tapped web link. The path must begin with a slash.
     */
    private fun deepLink(path: String) =
        start(Intent(Intent.ACTION_VIEW, Uri.parse("https://trialdb.app.vendor-links.example$path")).addCategory(Intent.CATEGORY_BROWSABLE))

    @Test
    fun webLinksPagesAndVideos() {
        signIn()
        // true with a relative path yields the server address plus a one-time token. false with a
        // full address opens that address unchanged.
        activity.processActionQueue(QueueItemCustomURL("Mine", "/give/children", true))
        assertTrue(opened().startsWith("https://$server.server.example/give/children?otltoken="))
        activity.processActionQueue(QueueItemCustomURL("Site", "https://$server.server.example/give/grace", false))
        assertEquals("https://$server.server.example/give/grace", opened())
        // HTML content and an embedded video each get their own screen. The video screen takes the
        // title that was passed in.
        activity.processActionQueue(QueueItemCustomContent("About", "<p>Hello</p>"))
        top<CustomFragment>()
        activity.processActionQueue(QueueItemEmbedVideoContent("Video", "<iframe src='https://video.example/1'></iframe>"))
        top<CustomEmbedVideoFragment>()
        assertEquals("Video", activity.supportActionBar!!.title)
    }

    @Test
    fun contentOpensByHashOrShowsTheError() {
        deepLink("/content/easter2031")
        // Peeking waits without consuming, and the whole intent is then taken once, because its
        // Custom Tabs extras are checked and not just its address.
        val tab = shadowOf(activity).run { waitFor { peekNextStartedActivity()?.data != null }; nextStartedActivity }
        assertEquals("https://$server.server.example/give/easter", tab.dataString)
        // Custom Tabs carries extra menu items as a list of bundles; the first must be the Share
        // item.
        val share = tab.getParcelableArrayListExtra<Bundle>(CustomTabsIntent.EXTRA_MENU_ITEMS)!![0]
        assertEquals("Share", share.getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE))
        // An unknown hash opens nothing and shows the generic unknown error instead.
        deepLink("/content/nosuch")
        waitFor { shows(ErrorCode.UNKNOWN.message) }
    }

    @Test
    fun givingPagesPlainAndSignedIn() {
        // With the reminder turned off, no quick sign-in prompt comes between a choice and its
        // page.
        SettingsStore[BoolSetting.QUICK_SIGN_IN_DONT_REMIND] = true
        activity.processActionQueue(QueueItemGivingDialog(501, 502, true))
        waitFor { shows("Recurring") }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Position 1 in the dialog opens the page for the second id, 502, built by
        // SettingsStore.getURL with no token.
        assertEquals(SettingsStore.getURL("/OnlineReg/502"), opened())
        // With 0 as the second id, no choice is offered and the first id's one-page giving opens
        // directly.
        activity.processActionQueue(QueueItemGivingDialog(501, 0, true))
        assertEquals(SettingsStore.getURL("/OnePageGiving/501"), opened())

        signIn()
        deepLink("/give/grace")
        // Once the user is signed in, both giving link forms add a one-time token.
        assertTrue(opened().startsWith("https://$server.server.example/give/grace?otltoken="))
        deepLink("/giving/onepage/501")
        assertTrue(opened().startsWith("https://$server.server.example/OnePageGiving/501?otltoken="))
    }

    @Test
    fun linksCallMailAndMap() {
        // The first Link argument selects the action: 2 dials, 3 writes mail and 4 searches a map,
        // with spaces percent-encoded in the geo query.
        activity.activateLink(Link(2, "6155550101", "Mobile"), false)
        assertEquals("tel:6155550101", opened())
        activity.activateLink(Link(3, "smiths@example.org", "E-mail"), false)
        assertEquals("mailto:smiths@example.org", opened())
        activity.activateLink(Link(4, "12 Oak Street", "Home"), false)
        assertEquals("geo:0,0?q=12%20Oak%20Street", opened())
    }
}
