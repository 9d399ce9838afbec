/*
 * Exercises the sermon-notes screens, reached through the action queue or BaseDeepLink, and checks
 * what was saved directly in the seed JSON under sermon. mine() reads that back from the first
 * entry of sermon.<kind>. It therefore relies on a single instance having saved anything, and
 * gives null while nothing is saved. Only homeActionPaths signs in.
 */
package com.dalrinex.base.sermon

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.sermon.queue.QueueItemSermonFreeFormNotes
import com.dalrinex.base.sermon.queue.QueueItemSermonNotes
import com.dalrinex.base.sermon.queue.QueueItemSermonNotesWithPath
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The sermon-note jobs; answers and notes belong to the app instance, no sign-in needed. */
class SermonNotesTest : AppTest() {
    private val sermon get() = seed.getAsJsonObject("sermon")
    /** This instance's saved answers or notes, by id. */
    private fun mine(kind: String) = sermon.getAsJsonObject(kind).entrySet().firstOrNull()?.value?.asJsonObject

    @Test fun browseSeriesAndSermons() {
        activity.processActionQueue(QueueItemSermonNotes())
        top<SermonNotesFragment>()
        waitFor { shows("Sermon on the Mount") && shows("Advent") }
        clickText("Sermon on the Mount")
        top<SermonSeriesFragment>()
        waitFor { shows("Salt and Light") && shows("The Lord's Prayer") && !shows("Hope") }
    }

    @Test fun fillInTheOutlineAndRevealAnswers() {
        // The deep link opens sermon 11's outline directly, without passing through the series
        // list.
        BaseDeepLink.match("/sermon/notes/11", true).process(activity)
        top<SermonEntriesFragment>()
        waitFor { shows("You are the ________ of the earth.") }
        // Row 1, not row 0, is the blank that answer 111 belongs to, as the wait below checks.
        view<RecyclerView>(R.id.rvEntriesItems).getChildAt(1).performClick()
        // The answer is submitted through IME_ACTION_DONE, as the keyboard's done key would do,
        // rather than through a button.
        view<EditText>(R.id.etSermonEntriesEnterText).apply { setText("salt") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Lower-case input is stored upper-cased, so "salt" is expected back as SALT.
        waitFor { mine("answers")?.get("111")?.asString == "SALT" }
        view<Switch>(R.id.swSermonEntriesShowAnswers).isChecked = true
        // With the switch on, every blank in the line is filled from the outline's answers, not
        // only the one typed.
        waitFor { shows("You are the LIGHT of the WORLD.") }
    }

    @Test fun writeChangeAndDeleteMyNotes() {
        activity.processActionQueue(QueueItemSermonFreeFormNotes(11))
        top<SermonFreeFormNotesFragment>()
        // Saving twice checks that the second text replaces the note stored under id 11 rather
        // than adding another.
        for (text in listOf("Be salty", "Be salty and bright")) {
            type(R.id.etSermonEntriesEnterText, text)
            click(R.id.ivSermonSubmitImage)
            waitFor { mine("notes")?.get("11")?.asString == text }
        }
        shadowOf(activity).clickMenuItem(R.id.sermonFreeFormNotesDelete)
        // button1 is an AlertDialog's positive button, so this confirms the delete.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        // The delete must both remove the key from the store and clear the editor.
        waitFor { mine("notes")?.has("11") == false && view<EditText>(R.id.etSermonEntriesEnterText).text.isEmpty() }
    }

    @Test fun homeActionPaths() {
        signIn()
        // "list/1" opens the series screen, and "notes/12" a single sermon.
        activity.processActionQueue(QueueItemSermonNotesWithPath("list/1"))
        top<SermonSeriesFragment>()
        waitFor { shows("Salt and Light") }
        // A sermon without an outline opens its free-form notes instead.
        activity.processActionQueue(QueueItemSermonNotesWithPath("notes/12"))
        top<SermonFreeFormNotesFragment>()
        waitFor { shows("The Lord's Prayer") }
        // The free-form editor starts empty for a sermon with no saved note.
        assertEquals("", view<EditText>(R.id.etSermonEntriesEnterText).text.toString())
    }
}
