/*
 * Exercises the D-Groups screens from start to finish. Each test signs in and reaches a screen by
 * a queued item or a deep link. It acts on that screen through dialogs, menus and list rows, then
 * waits until the seed's dgroups data shows the server recorded the change. The dialog and menu
 * helpers idle the main looper after each click, so the work the click posted runs before the next
 * step. Several tests rely on ids in the seed, such as groups 1 to 5, person 101 and meeting 102.
 */
package com.dalrinex.base.dgroups

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper.getMainLooper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.dgroups.queue.QueueItemDGroups
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsMeetingComplete
import com.dalrinex.base.dgroups.runnables.WaitingListRunnable
import com.dalrinex.base.dgroups.stores.DGStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.dalrinex.base.dgroups.views.EntryTextEditView
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The D-Groups jobs, signed in as John Smith (leader of groups 1 and 4, invited to group 2). */
class DGroupsTest : AppTest() {
    /**
     * A getter, so each use reads the seed as the server has left it.
     */
    private val dg get() = seed.getAsJsonObject("dgroups")
    private fun group(id: Int) = dg.getAsJsonArray("groups").map { it.asJsonObject }.first { it["id"].asInt == id }
    /**
     * Searches the meetings of every group; first throws if the id is missing.
     */
    private fun meeting(id: Int) = dg.getAsJsonArray("groups").flatMap { it.asJsonObject.getAsJsonArray("meetings") }.first { it.asJsonObject["id"].asInt == id }.asJsonObject
    /**
     * Person 101 in the dgroups persons list, read for the language and waiting-list fields.
     */
    private val john get() = dg.getAsJsonArray("persons").first { it.asJsonObject["id"].asInt == 101 }.asJsonObject
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun idle() = shadowOf(getMainLooper()).idle()
    /**
     * Idles the main looper after the click so the handlers it posted run before the test goes on.
     */
    private fun button(which: Int) = dialog.getButton(which).performClick().also { idle() }
    private fun pick(index: Int) = shadowOf(dialog.listView).performItemClick(index).also { idle() }
    /**
     * Waits until the list has more than index children, since rows appear only after their data
     * arrives.
     */
    private fun row(list: Int, index: Int) = view<RecyclerView>(list).also { waitFor { it.childCount > index } }.getChildAt(index)
    /**
     * Selects the item through the activity as an options-menu click, then runs what it posted.
     */
    private fun menu(id: Int) = shadowOf(activity).clickMenuItem(id).also { idle() }
    private fun link(path: String) = BaseDeepLink.match(path, true).process(activity)

    /** Signs in and opens My D-Groups; [prompt] answers the missing-preferences prompt (BUTTON_NEGATIVE: not now). */
    private fun landing(prompt: Int = BUTTON_NEGATIVE) {
        signIn()
        activity.processActionQueue(QueueItemDGroups())
        // The landing screen and the prompt appear together, so both are awaited before the prompt
        // is answered.
        waitFor { shows("Missing preferences") && shows("My groups") }
        button(prompt)
    }

    @Test fun landingShowsCountersAndGroups() {
        landing()
        waitFor { shows("Tuesday Men") && shows("Garcia Couples") }
        assertTrue(shows("Touch to accept or decline") && shows("My groups") && shows("Active groups"))
    }

    @Test fun joinGroupByCode() {
        landing()
        click(R.id.ibJoinGroupByCode)
        // Code 2468 belongs to group 3, which the user is not in, and the join is confirmed in a
        // second dialog.
        dialog.findViewById<EditText>(R.id.etGroupCode)!!.setText("2468")
        button(BUTTON_POSITIVE)
        waitFor { shows("Would you like to join") }
        button(BUTTON_POSITIVE)
        waitFor { shows("Saturday Couples") }
        assertTrue(group(3)["members"].asJsonArray.contains(JsonPrimitive(101)))
    }

    @Test fun wrongCodesAreRefused() {
        landing()
        // Each pair is a code and the message it must show, and the dialog is opened again for
        // each.
        for ((code, message) in listOf("9999" to "Group not found", "abc" to "Please enter the group code")) {
            click(R.id.ibJoinGroupByCode)
            dialog.findViewById<EditText>(R.id.etGroupCode)!!.setText(code)
            button(BUTTON_POSITIVE)
            waitFor { shows(message) }
        }
    }

    @Test fun helpLinksAndEmail() {
        landing()
        // nextStartedActivity takes the intent off Robolectric's list, so each call sees only the
        // latest click's intent.
        fun started() = shadowOf(activity).nextStartedActivity.dataString
        click(R.id.bLearnMore)
        assertEquals(activity.getString(R.string.dgroups_learn_more_link), started())
        click(R.id.bEmailHelp)
        assertEquals("mailto:dgroups@vendor.example", started())
    }

    @Test fun startANewGroup() {
        landing()
        click(R.id.ibCreateNewGroup)
        top<DGGroupSelectTypeFragment>()
        clickText("Couples D-Group")
        top<DGGroupSelectCourseFragment>()
        waitFor { shows("Two as One") }
        clickText("Two as One")
        top<DGGroupCreateFragment>()
        type(R.id.etDescription, "Couples on Friday")
        click(R.id.bCreateGroup)
        // The new group is titled from the leader's name and the type, and it becomes group 5 in
        // the seed.
        waitFor { shows("John Smith's Couples D-Group") }
        assertEquals("Couples on Friday", group(5)["description"].asString)
    }

    @Test fun groupDetailsCopyCodeAndDropMember() {
        signIn()
        link("/dgroups/details/1")
        top<DGGroupDetailsFragment>()
        waitFor { shows("Carlos Garcia") }
        // Clicking the bottom toolbar copies the group's code to the clipboard.
        click(R.id.tbBottomToolbar)
        assertEquals("1234", (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        // Row 1 is the second member. The first option of its long-press menu drops them, once the
        // positive button confirms.
        row(R.id.rvRecyclerView, 1).performLongClick()
        pick(0)
        button(BUTTON_POSITIVE)
        waitFor { !group(1)["members"].asJsonArray.contains(JsonPrimitive(201)) && !shows("Carlos Garcia") }
    }

    @Test fun startGroupAndInviteFromWaitingList() {
        signIn()
        link("/dgroups/details/4")
        top<DGGroupDetailsFragment>()
        // Waiting for the button to be enabled keeps the click from landing before the details
        // have loaded.
        waitFor { view<View>(R.id.bStartGroup).isEnabled }
        click(R.id.bStartGroup)
        button(BUTTON_POSITIVE)
        waitFor { group(4)["started"].asBoolean }
        link("/dgroups/details/4")
        top<DGGroupDetailsFragment>()
        menu(R.id.action_invite)
        top<DGWaitingSelectFragment>()
        waitFor { shows("Tim Smith") }
        clickText("Tim Smith")
        button(BUTTON_POSITIVE)
        waitFor { group(4)["invited"].asJsonArray.contains(JsonPrimitive(103)) && top is DGGroupDetailsFragment }
        // the waiting list changes on the main thread only, where the list on screen reads it
        WaitingListRunnable(4).execute(null)
        // The main looper is not idled during the sleep, so whatever the runnable fetched has not
        // reached the store, and the count is still the one it had before.
        Thread.sleep(500)
        assertEquals(1, DGStore.count(DGStore.Area.WAITING_LIST))
        menu(R.id.action_invite)
        top<DGWaitingSelectFragment>()
        // Opening the invite screen lets the main thread apply the fresh list, in which the
        // invited person no longer waits.
        waitFor { DGStore.count(DGStore.Area.WAITING_LIST) == 0 }
    }

    @Test fun acceptAnInvitation() {
        signIn()
        link("/dgroups/invite/2")
        top<DGGroupDetailsFragment>()
        waitFor { view<View>(R.id.bAcceptGroup).isEnabled }
        click(R.id.bAcceptGroup)
        // Accepting moves the user into the members and empties the invited list.
        waitFor { group(2)["members"].asJsonArray.contains(JsonPrimitive(101)) && group(2)["invited"].asJsonArray.size() == 0 }
    }

    @Test fun meetingOverviewHighlightAndMeetingList() {
        signIn()
        link("/dgroups/landing/1")
        top<DGMeetingLandingFragment>()
        waitFor { shows("Week 2: Abide") }
        row(R.id.rvLandingEntries, 0).performLongClick()
        // Option 1 of the entry's long-press menu highlights it, which the seed records under
        // highlight id 2.
        pick(1)
        waitFor { dg.getAsJsonArray("highlighted").any { it.asJsonObject["highlightID"].asInt == 2 } }
        view<BottomAppBar>(R.id.babMenu).menu.performIdentifierAction(R.id.action_meetings, 0)
        top<DGMeetingListFragment>()
        waitFor { shows("Session complete") }
        clickText("Week 1: Follow me")
        waitFor { top is DGMeetingLandingFragment && shows("Smith home") }
    }

    @Test fun answerAQuestionThenDeleteIt() {
        signIn()
        link("/dgroups/landing/1")
        top<DGMeetingLandingFragment>()
        waitFor { shows("Week 2: Abide") }
        click(R.id.bStartMeeting)
        top<DGMeetingSessionFragment>()
        waitFor { shows("What does it mean to abide") }
        clickText("What does it mean to abide")
        top<DGEntryFragment>()
        menu(R.id.action_add)
        activity.findViewById<EditText>(R.id.etAnswer).apply { setText("Stay close to him") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        fun answers() = dg.getAsJsonArray("answers").filter { it.asJsonObject["text"].asString == "Stay close to him" }
        val row = view<LinearLayout>(R.id.llAnswers).getChildAt(0) as EntryTextEditView
        waitFor { answers().size == 1 && row.getAnswer().id > 0 } // the reply has given the answer its id
        row.performLongClick()
        pick(0)
        waitFor { answers().isEmpty() && !shows("Stay close to him") }
    }

    @Test fun keepMeetingNotes() {
        signIn()
        link("/dgroups/landing/1")
        top<DGMeetingLandingFragment>()
        waitFor { shows("Week 2: Abide") }
        menu(R.id.action_notes)
        top<DGNotesFragment>()
        waitFor { !shows("Fetching notes") }
        settle() // the notes have arrived
        type(R.id.etNotes, "Bring snacks")
        controller.pause().resume() // leaving the app a moment keeps what was typed
        menu(R.id.action_save)
        waitFor { dg.getAsJsonObject("notes")["101/102"]?.asString == "Bring snacks" }
    }

    @Test fun editAMeeting() {
        landing()
        waitFor { shows("Tuesday Men") }
        // A long press on the first active group opens its meeting for editing.
        row(R.id.rvActiveGroups, 0).performLongClick()
        top<DGMeetingEditFragment>()
        type(R.id.etMeetingLocation, "Church cafe")
        menu(R.id.action_save)
        waitFor { meeting(102)["location"].asString == "Church cafe" }
        // Changing the location leaves the meeting's date as it was.
        assertEquals("2024-03-12 19:00:00", meeting(102)["date"].asString)
    }

    /** Signs in, marks the second member of meeting 102 the other way on the attendance screen and completes the meeting. */
    private fun completeWithSecondMemberTurned() {
        signIn()
        activity.processActionQueue(QueueItemDGroupsMeetingComplete(102, true))
        top<DGMeetingCompleteFragment>()
        // Tapping the second row turns that member from how the screen loaded them.
        row(R.id.rvRecyclerView, 1).performClick()
        click(R.id.bCompleteMeeting)
        button(BUTTON_POSITIVE)
        waitFor { meeting(102)["complete"].asBoolean }
    }

    @Test fun takeAttendanceAndCompleteTheMeeting() {
        completeWithSecondMemberTurned()
        // With no earlier absentees, turning the second member records only 201 as absent.
        assertEquals("[201]", meeting(102)["absent"].toString())
    }

    @Test fun everyonePresentReplacesEarlierAbsentees() {
        // Member 201 is absent beforehand, so the same click marks them present, and completing
        // stores an empty list rather than adding to the old one.
        meeting(102).add("absent", JsonArray().apply { add(201) })
        completeWithSecondMemberTurned()
        assertEquals("[]", meeting(102)["absent"].toString())
    }

    @Test fun browseResourcesByCurriculum() {
        landing()
        click(R.id.ibResources)
        top<DGResourcesFragment>()
        waitFor { shows("Foundations leader guide") && shows("Welcome, couples") }
        click(R.id.llFilterHolder)
        // Filter item 3 keeps one curriculum's resources and hides the others.
        pick(3)
        waitFor { shows("Welcome, couples") && !shows("Week 1 handout") }
        dg.remove("resources") // the next load fails: the spinner stops all the same
        click(R.id.llFilterHolder)
        pick(0)
        waitFor { shows(activity.getString(R.string.resource_refresh_failed)) }
        // The failed load must still leave the refresh spinner stopped.
        assertFalse(view<SwipeRefreshLayout>(R.id.srlResources).isRefreshing)
    }

    @Test fun settingsLinkLoadsWhatItShows() {
        DGStore.clear(DGStore.Area.ALL) // a fresh start: My D-Groups has loaded nothing
        signIn()
        link("/dgroups/settings")
        top<DGSettingsFragment>()
        waitFor { shows("English") }
        click(R.id.swOnWaitingList)
        // The waiting-list dialog has three choices, which needs the data that this screen loaded
        // by itself.
        assertEquals(3, dialog.listView.adapter.count)
    }

    @Test fun setLanguageAndWaitingList() {
        // Answering yes to the missing-preferences prompt opens the settings screen.
        landing(BUTTON_POSITIVE)
        top<DGSettingsFragment>()
        click(R.id.llLanguageHolder)
        pick(1)
        waitFor { shows("Spanish") && john["languageID"].asInt == 2 }
        click(R.id.swOnWaitingList)
        pick(0)
        // Item 0 puts the user on waiting list 1, and the screen then shows that list's name.
        waitFor { shows("Men's D-Group") && john["onWaitingList"].asInt == 1 && john["waitingListID"].asInt == 1 }
    }
}
