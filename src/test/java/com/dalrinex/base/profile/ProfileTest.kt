/*
 * Drives the profile screens end to end: each test queues a screen with
 * activity.processActionQueue, checks the fragment on top, then acts on its views and checks both
 * the shown text and the records in stub.state() or the stores. person(), editor() and buttons()
 * find data and views by content and by whether they are shown, not by fixed position. Tests that
 * need a user call signIn() first. The menu and account tests call setServer() instead and start
 * signed out.
 */
package com.dalrinex.base.profile

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.profile.queue.*
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.welcome.WelcomeFragmentVerify
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Profile jobs: the menu, information, family, involvements, giving, account creation. */
class ProfileTest : AppTest() {

    /**
     * Reads the people record straight from stub.state(), so assertions see what the server holds
     * after a save, not what the screen shows.
     */
    private fun person(id: Int) = stub.state().find("people", "id", id)

    /** The editor of the row titled [title] on the screen. */
    private fun editor(title: String): EditText {
        val found = ArrayList<View>()
        // Several views can carry the same title text, hidden pages included, so every match is
        // collected and only the first one shown is used.
        activity.window.decorView.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT)
        // The editor is looked up under the title view's parent, so a title and its etDescription
        // must share a parent row.
        return (found.first { it.isShown }.parent as View).findViewById(R.id.etDescription)
    }

    /**
     * The edit and save buttons live in the child fragments of ProfileInformationFragment. Each
     * child's view is searched for the id, and the first shown match is taken. first throws while
     * no shown child has it, and the cast throws if another fragment is on top.
     */
    private fun buttons(id: Int) = (top as ProfileInformationFragment).childFragmentManager.fragments
        .mapNotNull { it.view?.findViewById<View>(id) }.first { it.isShown }

    @Test
    fun menuFollowsSignIn() {
        setServer()
        activity.processActionQueue(QueueItemProfile())
        top<ProfileFragment>()
        assertTrue(shows("Sign in with email") && shows("Forgot password"))
        signIn()
        activity.processActionQueue(QueueItemProfile())
        waitFor { shows("John Smith") && shows("People search") && shows("Attendance") }
        // The sign-out row is the last action, and a RecyclerView only lays out rows near its
        // position, so the list is scrolled to actionCount - 1 before that row can be shown.
        view<RecyclerView>(R.id.rvItems).scrollToPosition(ProfileStore.actionCount - 1)
        waitFor { shows("Sign out") }
        clickText("Sign out")
        waitFor { shows("Sign in with email") }
        start() // the app starts again, still signed out
        assertFalse(AuthorizationStore.hasUser())
    }

    @Test
    fun informationIsSavedOrRefused() {
        signIn()
        activity.processActionQueue(QueueItemProfileInformation())
        top<ProfileInformationFragment>()
        waitFor { shows("Timothy") || shows("Smith") }
        buttons(R.id.bGeneralEdit).performClick()
        editor("Goes by").setText("Johnny")
        buttons(R.id.bGeneralSave).performClick()
        // The wait reads the server record, so it passes only once the save request has reached
        // it.
        waitFor { person(101)["goesBy"].asString == "Johnny" }
        // Before a second edit, the screen must show the new name and the edit button must be
        // back. runCatching turns the exception buttons() throws while no edit button is shown
        // into a false result, so the wait keeps polling.
        waitFor { shows("Johnny") && runCatching { buttons(R.id.bGeneralEdit) }.isSuccess }
        buttons(R.id.bGeneralEdit).performClick()
        // An empty last name must be refused with a message, and the record keeps its old value.
        editor("Last name").setText("")
        buttons(R.id.bGeneralSave).performClick()
        waitFor { shows("The name cannot be empty") }
        assertEquals("Smith", person(101)["last"].asString)
    }

    @Test
    fun familyIsListed() {
        signIn()
        activity.processActionQueue(QueueItemProfileFamily())
        top<ProfileFamilyFragment>()
        waitFor { shows("Timothy") }
    }

    @Test
    fun involvementDirectoryKeepsPrivacy() {
        signIn()
        activity.processActionQueue(QueueItemProfileInvolvement())
        top<ProfileInvolvementFragment>()
        waitFor { shows("Adult Choir") && shows("Easter Concert") }
        clickText("Adult Choir")
        // The option list is the second child of the dialog's llOptions. performItemClick with a
        // null view still runs the list's item listener for position 0, so no laid-out row is
        // needed.
        val options = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.llOptions).getChildAt(1) as ListView
        options.performItemClick(null, 0, 0) // Directory
        top<ProfileInvolvementDirectoryFragment>()
        waitFor { shows("Garcia, Carlos") && shows("Smith, Mary") }
        // An upper-case query must drop the other row while leaving the row that is clicked next.
        type(R.id.etSearch, "GAR")
        waitFor { !shows("Smith, Mary") }
        clickText("Garcia, Carlos")
        top<ProfileInvolvementPeopleDetailsFragment>()
        waitFor { shows("5025550201") }
        assertFalse(shows("carlos@example.org")) // Carlos hides his email by default
    }

    @Test
    fun givingSummaryHistoryAndGift() {
        signIn()
        // The year is set in the store before the summary is queued, so the expected totals don't
        // depend on the current date.
        ProfileStore.updateGivingCurrentYear("2021")
        activity.processActionQueue(QueueItemProfileGivingSummary())
        top<ProfileGivingSummaryFragment>()
        waitFor { shows("$525.50") && shows("Missions") && shows("$1,000.00") }
        activity.processActionQueue(QueueItemProfileGiving())
        top<ProfileGivingFragment>()
        waitFor { shows("$525.50 in 4 Gifts") && shows("03/21/2021") }
        click(R.id.bGivingMakeGift)
        // Making a gift leaves the app: the wait looks for a started activity whose data URI holds
        // the giving path.
        waitFor { shadowOf(activity).nextStartedActivity?.dataString?.contains("/OnePageGiving/") == true }
    }

    @Test
    fun accountIsCreatedOrRefused() {
        setServer()
        activity.processActionQueue(QueueItemProfileCreate("lee@example.org"))
        top<ProfileCreateFragment>()
        type(R.id.etFirstName, "Lee")
        click(R.id.bCreateAccount)
        // With only a first name typed, the account is not created and the missing-last-name
        // message shows.
        waitFor { shows("Please enter your last name") }
        type(R.id.etLastName, "Park")
        click(R.id.bCreateAccount)
        top<WelcomeFragmentVerify>()
        // The new server user is named from the first and last name joined in lower case, and must
        // point at people id 203.
        assertEquals(203, stub.state().userNamed("leepark")["peopleID"].asInt)
    }
}
