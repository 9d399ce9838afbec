/*
 * Robolectric tests of the home area: choosing and contacting a location, the home screen's
 * content and tiles, action deep links and the church-affiliation check. Each test drives the
 * shared activity through its action queue or deep links, then waits on visible text or store
 * counts that the seed data should produce. The @Before step expires the hero and message stores,
 * so every test starts from a fresh load rather than content left by an earlier test. opened()
 * reads the activities the app started, to check which address a tap produced.
 */
package com.dalrinex.base.home

import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.hero.HeroFragment
import com.dalrinex.base.hero.queue.QueueItemHeroLanding
import com.dalrinex.base.hero.stores.HeroStore
import com.dalrinex.base.locations.LocationInfoFragment
import com.dalrinex.base.locations.LocationSelectFragment
import com.dalrinex.base.locations.queue.QueueItemLocationInfo
import com.dalrinex.base.locations.queue.QueueItemLocationSelect
import com.dalrinex.base.locations.stores.LocationsStore
import com.dalrinex.base.login.LoginFragment
import com.dalrinex.base.messages.stores.MessageStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The address of the next page or app that [activity] opened (started activities without one are skipped). */
fun AppTest.opened(): String {
    // Starts as null, so the wait keeps polling until some started activity carries data. Each
    // poll takes the next started activity off the queue. The elvis keeps an address already found
    // when a later activity has none.
    var url: String? = null
    waitFor { url = shadowOf(activity).nextStartedActivity?.dataString ?: url; url != null }
    return url!!
}

/** Location choice and information, the home screen, its tiles, the location check. */
class HomeTest : AppTest() {

    @Before
    fun expire() {
        // Runs before every test, so the counts checked below come from a load made in this test.
        HeroStore.expireAll()
        MessageStore.expire()
    }

    /**
     * clearStack makes the home screen the only screen, whatever the test opened before. It
     * returns the top HeroFragment so tests can call onRefresh on it.
     */
    private fun home(): HeroFragment {
        activity.processActionQueue(QueueItemHeroLanding(addFragment = false, clearStack = true))
        return top()
    }

    @Test
    fun locationIsChosenThenContacted() {
        activity.processActionQueue(QueueItemLocationSelect())
        // Each top<T>() call serves as a checkpoint that the expected screen is in front before
        // the next step.
        top<LocationSelectFragment>()
        waitFor { shows("Grace North") }
        clickText("Grace North")
        top<LocationInfoFragment>()
        waitFor { shows("5025550299") }
        // After this row is tapped, the info screen must still be on top, because the next step
        // clicks its button.
        view<RecyclerView>(R.id.rvLocationInfo).findViewHolderForAdapterPosition(0)!!.itemView.performClick() // the picture: nothing
        clickText(activity.getString(R.string.use_this_location))
        top<HeroFragment>()
        // Choosing Grace North stores its location id, 2, and its name as the app title. Later
        // tests set id 2 directly to mean the same location.
        assertEquals(2, SettingsStore[IntegerSetting.LOCATION])
        assertEquals("Grace North", SettingsStore[StringSetting.APP_TITLE])

        // Opened with no argument, the info screen should show the saved location, so the same
        // phone number appears.
        activity.processActionQueue(QueueItemLocationInfo())
        top<LocationInfoFragment>()
        waitFor { shows("5025550299") }
        clickText("5025550299")
        // Tapping the number must start an intent whose data is the tel: URI of those digits.
        assertEquals("tel:5025550299", opened())
    }

    @Test
    fun locationInformationWaitsForTheList() {
        LocationsStore.update(emptyList())
        // setLong with a null receiver means lastUpdate is a static field. Zero, together with the
        // empty list, makes the store look never loaded.
        LocationsStore::class.java.getDeclaredField("lastUpdate").apply { isAccessible = true }.setLong(null, 0L) // as on a fresh start
        SettingsStore[IntegerSetting.LOCATION] = 2
        // The deep link must still end on location 2's phone number once the list has reloaded.
        BaseDeepLink.match("/location/information", true).process(activity)
        top<LocationInfoFragment>()
        waitFor { shows("5025550299") }
    }

    @Test
    fun actionLinkRunsTheActionOfItsHash() {
        home()
        // All ten actions are loaded first, so the lookup by hash has something to match. An
        // unknown hash leaves the home screen on top, while find-us opens location selection.
        waitFor { HeroStore.actionCount == 10 }
        BaseDeepLink.match("/actions/activate/nosuch", true).process(activity)
        top<HeroFragment>()
        BaseDeepLink.match("/actions/activate/find-us", true).process(activity)
        top<LocationSelectFragment>()
    }

    @Test
    fun homeShowsTheLocationsContentAndRefreshes() {
        val hero = home()
        waitFor { shows("Baptism Sunday") && shows("Campus Events") }
        // The default location should give one home image, ten actions and two messages.
        assertEquals(listOf(1, 10, 2), listOf(HeroStore.homeImageCount, HeroStore.actionCount, MessageStore.count))
        assertEquals(1, HeroStore.getMediaImageCount())

        SettingsStore[IntegerSetting.LOCATION] = 2
        // The location changes to 2 and the first seeded action is removed before the refresh. The
        // refresh only counts as done once messages reach 3, images reach 2 and actions are back
        // at 10.
        seed["home"].asJsonObject["actions"].asJsonArray.remove(0)
        hero.onRefresh()
        waitFor { MessageStore.count == 3 && HeroStore.actionCount == 10 && HeroStore.homeImageCount == 2 }
        // Index 9 is the last of the ten actions after the refresh.
        assertEquals("North Prayer Wall", HeroStore.actionAtIndex(9).title)
    }

    @Test
    fun tileOpensItsTargetAfterSignIn() {
        setServer()
        home()
        waitFor { shows("My Giving Page") }
        clickText("My Giving Page")
        // The tile needs a signed-in user, so tapping it offers a choice of sign-in methods first.
        waitFor { shows(activity.getString(R.string.sign_in_with_username_password)) }
        clickText(activity.getString(R.string.sign_in_with_username_password))
        openLogin()
        top<LoginFragment>()
        type(R.id.etUsername, user["userName"].asString)
        type(R.id.etPassword, user["password"].asString)
        click(R.id.bLogin)
        pin("12341234")
        // closeLogin is expected to report 100 before the tile's page opens.
        assertEquals(100, closeLogin())
        val url = opened()
        // The page address carries a one-time token.
        assertTrue(url, url.startsWith("https://$server.server.example/OnlineReg/502?otltoken="))
        val token = url.substringAfter("otltoken=")
        // The seed records which user each token was issued to, which ties the opened page to the
        // user who just signed in.
        assertEquals(user["userName"], seed["home"].asJsonObject["tokens"].asJsonObject[token].asJsonObject["userName"])
    }

    @Test
    fun tileOpensItsPlainPageWithoutSignIn() {
        setServer()
        home()
        waitFor { shows("My Giving Page") }
        clickText("My Giving Page")
        waitFor { shows(activity.getString(R.string.quick_sign_in_no_thanks)) }
        // Declining sign-in opens the plain page with no token.
        clickText(activity.getString(R.string.quick_sign_in_no_thanks))
        assertEquals("https://$server.server.example/OnlineReg/502", opened())
        signIn()
        // Signing in afterwards must not replay the tile: draining every remaining started
        // activity finds none with data.
        assertFalse(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.data != null }) // nothing left queued opens
    }

    @Test
    fun locationCheckAdoptsTheChurchAffiliation() {
        signIn()
        activity.processActionQueue(QueueItemLocationSelect())
        // Visiting location selection and waiting until the list is not expired makes the
        // locations available for the check on the home screen.
        waitFor { !LocationsStore.expired() }
        SettingsStore[IntegerSetting.LOCATION] = 2
        SettingsStore[BoolSetting.LOCATION_CHECK] = true
        home()
        // With location 2 chosen and the check on, the home screen warns that the user's
        // affiliation is Grace Main.
        waitFor { shows("Grace North, but your church affiliation is Grace Main") }
        clickText("Update App Location")
        // Accepting switches to location 1 and updates both the stored title and the toolbar. It
        // also turns the check off so the warning is not shown again.
        assertEquals(1, SettingsStore[IntegerSetting.LOCATION])
        assertEquals("Grace Main", SettingsStore[StringSetting.APP_TITLE])
        assertEquals("Grace Main", activity.supportActionBar!!.title)
        assertEquals(false, SettingsStore[BoolSetting.LOCATION_CHECK])
    }
}
