/*
 * Tests the people tools against seeded data: searching by name or phone, following records
 * through contacts, relatives and links, saving a record to contacts, adding a guest to a meeting
 * roll, background loads, registrations and prayer requests. Small helpers read text views, the
 * latest dialog and the child rows of a layout. details waits until the record screen shows the
 * expected name, because the screen appears before its data. Each test signs in first, and several
 * read the seed JSON afterwards to see what the app sent.
 */
package com.dalrinex.base.people

import android.Manifest
import android.content.DialogInterface
import android.provider.ContactsContract
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.attend.AttendanceRecordFragment
import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.objects.Link
import com.dalrinex.base.core.stores.SystemStore
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.queue.QueueItemPeopleSearch
import com.dalrinex.base.people.runnables.PersonCreateListsRunnable
import com.dalrinex.base.people.runnables.PersonExtendedRefreshRunnable
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.prayerrequest.PrayerRequestFragment
import com.dalrinex.base.prayerrequest.queue.QueueItemPrayerRequest
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.registrations.RegistrationsCurrentFragment
import com.dalrinex.base.registrations.RegistrationsDetailsFragment
import com.dalrinex.base.registrations.RegistrationsFragment
import com.dalrinex.base.registrations.stores.RegistrationsStore
import com.dalrinex.base.tasksv2.TaskNotesAddNoteFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** People search and records, registrations, prayer requests. */
class PeopleTest : AppTest() {
    /**
     * Returns null when the view is missing from the current layout, so waits that compare it with
     * a name keep polling.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id)?.text?.toString()
    /**
     * Always the most recent dialog, so it must be read after the intended dialog has opened.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Returns the children in layout order, so tests can tap a row by its position.
     */
    private fun rows(id: Int) = view<LinearLayout>(id).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }

    private fun details(name: String): PeopleDetailsFragment =
        top<PeopleDetailsFragment>().also { waitFor { text(R.id.tvDetailName) == name } }

    @Test
    fun searchesPeopleAndOpensTheirRecords() {
        signIn()
        BaseDeepLink.match("/tools/peoplesearch", true).process(activity)
        top<PeopleSearchFragment>()
        type(R.id.etSearchName, "smith")
        click(R.id.bSearch)
        // Calling onPersonClick directly avoids scrolling the result list. The search for smith is
        // expected to give three matches.
        top<PeopleResultsFragment>().onPersonClick(101)
        assertEquals(3, PeopleStore.searchCount())
        details("John Smith")
        // Two status flags are expected, and with them the flag list is shown.
        assertEquals(2, view<RecyclerView>(R.id.rvStatusFlags).adapter!!.itemCount)
        assertEquals(View.VISIBLE, view<View>(R.id.rvStatusFlags).visibility)
        assertTrue(shows("12 Oak Street") && shows("6155550101") && shows("Mary Smith") && shows("Carlos Garcia (Brother-in-law)"))
        // The first contact row dials the first number, and the first relative row opens that
        // relative's record.
        rows(R.id.llDetailContacts)[0].performClick()
        assertEquals("tel:6155550101", shadowOf(activity).nextStartedActivity.dataString)
        rows(R.id.llDetailRelatives)[0].performClick()
        details("Carlos Garcia")
        // Link type 1 opens a person by id. Here 104's record shows a suffixed name and the
        // deceased note.
        activity.activateLink(Link(1, "104", "Walter Miller"), false)
        details("Walter Miller, Sr")
        assertEquals("Deceased", text(R.id.tvDetailOther))

        activity.processActionQueue(QueueItemPeopleSearch())
        top<PeopleSearchFragment>()
        // A search by phone alone must find exactly person 202.
        type(R.id.etSearchComm, "502-555-0202")
        click(R.id.bSearch)
        top<PeopleResultsFragment>()
        assertEquals(202, PeopleStore.getPersonFromSearchAtIndex(0).id)
        assertEquals(1, PeopleStore.searchCount())
    }

    @Test
    fun savesARecordToContactsAndHandsOnATaskNote() {
        signIn()
        // Enables the portal option and grants the contacts permission that the download menu item
        // uses.
        ProfileStore.settingsMobilePortal.enableContactsDownload = true
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_CONTACTS)
        activity.activateLink(Link(1, "101", "John Smith"), false)
        details("John Smith")
        shadowOf(activity).clickMenuItem(R.id.action_download_user)
        waitFor { shows("Added John Smith to your contacts") }
        // Saving the record writes one batch of ten provider operations.
        assertEquals(10, shadowOf(activity.contentResolver).getContentProviderOperations(ContactsContract.AUTHORITY).size)
        shadowOf(activity).clickMenuItem(R.id.action_add_tasknote)
        // Position 1 in the hand-off dialog opens a new task note.
        dialog.listView.performItemClick(null, 1, 1)
        top<TaskNotesAddNoteFragment>()
    }

    @Test
    fun addsANewPersonToAFamilyAndTheMeeting() {
        signIn()
        // Clearing the roll lets the wait below detect the load for meeting 301.
        AttendRollStore.clearRollList()
        BaseDeepLink.match("/attendance/record/301", true).process(activity)
        top<AttendanceRecordFragment>()
        waitFor { AttendRollStore.rollList.orgID == 301 }
        click(R.id.fabAddGuest)
        top<PeopleSearchFragment>()
        type(R.id.etSearchName, "zed")
        click(R.id.bSearch)
        waitFor { shows("No Results") }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() // Family Search
        // The form must come back empty before the family name is typed.
        waitFor { top is PeopleSearchFragment && text(R.id.etSearchName) == "" }
        type(R.id.etSearchName, "garcia")
        click(R.id.bSearch)
        // Here, picking a person starts a new member of that person's family instead of opening a
        // record.
        top<PeopleResultsFragment>().onPersonClick(201)
        top<PersonNewFragment>()
        assertEquals("Family of Carlos Garcia", text(R.id.tvFamily))
        type(R.id.etFirstName, "Lucia")
        type(R.id.etLastName, "Garcia")
        click(R.id.rbFemale)
        click(R.id.bAddPerson)
        top<AttendanceRecordFragment>()
        // The new person is appended to the seeded people array, so it is read as the last entry.
        // It is expected to carry Carlos's family and the gender chosen.
        val lucia = seed.getAsJsonArray("people").last().asJsonObject
        assertEquals(listOf("Lucia", 20, 2), listOf(lucia["first"].asString, lucia["familyID"].asInt, lucia["genderID"].asInt))
        // The new person must join the roll as a guest already marked attended.
        waitFor { AttendRollStore.rollList.guests.any { it.id == lucia["id"].asInt && it.attended } }
    }

    @Test
    fun familyRecordsLoadedInTheBackgroundKeepTheUsersRoles() {
        signIn()
        var done = 0
        val listener = object : LoaderListener {
            override fun onLoaderSuccess(request: LoaderRunnable) { done++ }
            override fun onLoaderFailed(request: LoaderRunnable) {}
        }
        // Both runnables share one listener. done counts successes only, so the wait ends when
        // both succeed, and a failure leaves it waiting.
        PersonExtendedRefreshRunnable(102).execute(listener)
        PersonCreateListsRunnable().execute(listener)
        waitFor { done == 2 }
        assertEquals("Mary", PeopleStore.getPersonExtended(102).first)
        // Loading another family member must not replace the signed-in user's roles.
        assertTrue(AuthorizationStore.authorizedUser.roles.contains("Attendance"))
        assertFalse(SystemStore.expired())
        // drop(1) skips the first state entry, leaving the two seeded states in order.
        assertEquals(listOf("Tennessee", "Kentucky"), SystemStore.stateList.drop(1).map { it.description })
    }

    @Test
    fun browsesRegistrationsAndOpensTheRegistrationLink() {
        signIn()
        RegistrationsStore.clear()
        BaseDeepLink.match("/registrations/landing", true).process(activity)
        val list = top<RegistrationsFragment>()
        waitFor { !RegistrationsStore.expired() }
        // Each of the first two groups holds one registration.
        assertEquals(listOf(1, 1), listOf(RegistrationsStore.groupCount(0), RegistrationsStore.groupCount(1)))
        waitFor { list.childFragmentManager.fragments.any { it is RegistrationsCurrentFragment } }
        // The list screen hosts its tabs as child fragments, so the current tab is found there and
        // its first entry is opened.
        list.childFragmentManager.fragments.filterIsInstance<RegistrationsCurrentFragment>().single().onRegistrationClick(0, 0, 0)
        top<RegistrationsDetailsFragment>()
        waitFor { text(R.id.tvRegistrationName) == "Membership Class" }
        // Clearing started activities first means the peek below waits for the register link
        // alone.
        shadowOf(activity).clearNextStartedActivities()
        click(R.id.bRegister)
        // The link request is recorded in the seed before the app opens the returned address with
        // its token.
        waitFor { seed.getAsJsonArray("registrationLinks").size() == 1 }
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith("https://grace.server.example/Registration/401?token="))

        // The register button for this future registration is disabled.
        BaseDeepLink.match("/registrations/register/402", true).process(activity) // starts in the future
        waitFor { text(R.id.tvRegistrationName) == "Vacation Bible School" }
        assertFalse(view<Button>(R.id.bRegister).isEnabled)
    }

    @Test
    fun sendsAPrayerRequest() {
        signIn()
        activity.processActionQueue(QueueItemPrayerRequest())
        top<PrayerRequestFragment>()
        type(R.id.etDetail, "Pray for the retreat")
        // Tapping the option name turns the feed choice on, which is sent as includeInPrayerFeed
        // true.
        click(R.id.tvPrFeedOptionName)
        click(R.id.bTaskSubmit)
        waitFor { seed.getAsJsonObject("prayer").getAsJsonArray("requests").size() == 1 }
        val request = seed.getAsJsonObject("prayer").getAsJsonArray("requests")[0].asJsonObject
        // Every field arrives as a string, including the requester's id and the flag.
        assertEquals(listOf("Pray for the retreat", "101", "true"), listOf("prayerRequest", "peopleID", "includeInPrayerFeed").map { request[it].asString })

        // Once the seed turns the prayer feed off, the feed switch is hidden.
        seed.getAsJsonObject("prayer").addProperty("usePrayerFeed", false)
        activity.processActionQueue(QueueItemPrayerRequest())
        top<PrayerRequestFragment>()
        waitFor { view<View>(R.id.swPrFeedOption).visibility == View.GONE }
    }
}
