/*
 * Drives the task-and-note screens, with seed taskNotes.notes as the server's data. row() asks a
 * list's adapter to create and bind the holder for a position. tap() clicks that row's first
 * child, so the adapter's handler runs without a layout pass. openMenu() signs in, queues the menu
 * and waits for three loaded notes and no open dialog; add() reaches the add screens through a
 * person's details menu. Tests check both the screen and the saved note JSON, found by taskNoteId.
 */
package com.dalrinex.base.tasksv2

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.people.PeopleDetailsFragment
import com.dalrinex.base.people.queue.QueueItemPeopleDetails
import com.dalrinex.base.tasksv2.queue.QueueItemTaskNotesMenu
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class TaskNotesTest : AppTest() {
    /**
     * Returns the seed's own note object, so a test can change it before the server answers.
     */
    private fun note(id: Int) = seed.getAsJsonObject("taskNotes").getAsJsonArray("notes").map { it.asJsonObject }.first { it["taskNoteId"].asInt == id }
    private fun dialog() = ShadowDialog.getLatestDialog()

    /** Row [pos] of a list, made and bound by the list's own adapter; tapping it runs the app's handler. */
    @Suppress("UNCHECKED_CAST")
    private fun row(rv: RecyclerView, pos: Int): ViewGroup {
        // The cast to the general adapter type lets createViewHolder and bindViewHolder be called
        // whatever holder type the adapter uses.
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The view type comes from getItemViewType, so lists that mix row kinds get the right
        // layout for the position.
        return a.createViewHolder(rv, a.getItemViewType(pos)).also { a.bindViewHolder(it, pos) }.itemView as ViewGroup
    }

    /**
     * This relies on the click handler sitting on the row's first child, not on the row view
     * itself.
     */
    private fun tap(rv: RecyclerView, pos: Int) = row(rv, pos).getChildAt(0).performClick()

    private fun openMenu() {
        signIn()
        activity.processActionQueue(QueueItemTaskNotesMenu())
        top<TaskNotesMenuFragment>()
        // Three notes on the first page and no showing dialog mark the first fetch as finished.
        waitFor { TaskNotesStore.mainTasksNotes.size == 3 && ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    private fun openNote(pos: Int) {
        tap(view(R.id.rvMyTasks), pos)
        top<TaskNotesTaskDetailsFragment>()
    }

    /** People details of Mary Smith, menu "add task or note", then choice [which] (0 task, 1 note). */
    private fun add(which: Int) {
        signIn()
        activity.processActionQueue(QueueItemPeopleDetails(102, false))
        top<PeopleDetailsFragment>()
        shadowOf(activity).clickMenuItem(R.id.action_add_tasknote)
        (dialog() as AlertDialog).listView.performItemClick(null, which, which.toLong())
    }

    @Test
    fun listPagesFiltersAndCounts() {
        openMenu()
        // Four notes in all against three loaded keeps load-more visible; once the fourth is
        // loaded, the button goes.
        waitFor { TaskNotesStore.currentTaskNoteCount == 4 }
        assertEquals(View.VISIBLE, view<View>(R.id.bTaskNotes_loadmore).visibility)
        click(R.id.bTaskNotes_loadmore)
        waitFor { TaskNotesStore.mainTasksNotes.size == 4 }
        assertEquals(View.GONE, view<View>(R.id.bTaskNotes_loadmore).visibility)
        // The pending filter leaves two rows, checked by the first row's title.
        click(R.id.bTasksNotesPending)
        assertEquals(2, view<RecyclerView>(R.id.rvMyTasks).adapter!!.itemCount)
        assertEquals("Follow up on the membership class", row(view(R.id.rvMyTasks), 0).findViewById<TextView>(R.id.tvTaskTitle).text)
    }

    @Test
    fun acceptCompleteAndDeclineNotes() {
        openMenu()
        // Accepting the first listed note, id 4, returns to the menu with statusId 3 stored.
        openNote(0)
        click(R.id.bTaskAccept)
        top<TaskNotesMenuFragment>()
        assertEquals(3, note(4)["statusId"].asInt)

        // The list is back to three notes before position 2 is opened again.
        waitFor { TaskNotesStore.mainTasksNotes.size == 3 }
        openNote(2)
        // This note has two extra questions. Row 0 takes a typed answer, and tapping row 1 sets a
        // yes/no answer.
        waitFor { TaskNotesStore.extraQuestionsArray.size == 2 }
        val questions = view<RecyclerView>(R.id.rvKeywordExtraQuestionItems)
        row(questions, 0).findViewById<EditText>(R.id.etExtraQuestionAnswer).setText("12B")
        tap(questions, 1)
        type(R.id.etNotes, "Visited")
        click(R.id.bTaskComplete)
        top<TaskNotesMenuFragment>()
        // Completion stores statusId 4, the notes text and each question's answer, in response or
        // boolResponse.
        val done = note(2)
        assertEquals(4, done["statusId"].asInt)
        assertEquals("Visited", done["completionNotes"].asString)
        assertEquals("12B", done.getAsJsonArray("questions")[0].asJsonObject["response"].asString)
        assertTrue(done.getAsJsonArray("questions")[1].asJsonObject["boolResponse"].asBoolean)

        waitFor { TaskNotesStore.mainTasksNotes.size == 3 }
        // After the completion, position 2 holds note 1, so the decline reason is checked there.
        openNote(2)
        type(R.id.etNotes, "Busy")
        click(R.id.bTaskDecline)
        top<TaskNotesMenuFragment>()
        assertEquals("Busy", note(1)["declineReason"].asString)
    }

    @Test
    fun addANoteInTwoStepsWhenItsKeywordAsksQuestions() {
        add(1)
        top<TaskNotesAddNoteFragment>()
        // The three keywords must be loaded before one can be chosen.
        waitFor { TaskNotesStore.getKeywordsList().size == 3 }
        type(R.id.etDetail, "Visited at home")
        click(R.id.tvSelect)
        // A search is typed and the dialog dismissed; on reopening, all three keywords are listed
        // again, so the filter is not kept.
        dialog().findViewById<EditText>(R.id.etSearch).setText("hosp")
        dialog().dismiss()
        click(R.id.tvSelect) // reopened: the full list again
        assertEquals(3, dialog().findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount)
        tap(dialog().findViewById(R.id.rvList), 1)
        // The chosen keyword has questions, so the submit button turns into save-and-continue.
        assertEquals(activity.getString(R.string.tasknotes_save_and_continue), view<TextView>(R.id.bTaskSubmit).text)
        click(R.id.bTaskSubmit)
        // The first submit loads the keyword's six questions instead of saving.
        waitFor { TaskNotesStore.extraQuestionsArray.size == 6 }
        row(view(R.id.rvKeywordExtraQuestionItems), 1).findViewById<EditText>(R.id.etExtraQuestionAnswer).setText("12B")
        // The second submit saves the note with its answers and returns to the person's details.
        click(R.id.bTaskSubmit)
        top<PeopleDetailsFragment>()
        // The new note is the one stored with taskNoteId 7.
        val n = note(7)
        // It must be a note about person 102, whose details were opened, with the typed detail as
        // its notes.
        assertEquals(listOf(true, 102, "Visited at home"), listOf(n["isNote"].asBoolean, n["aboutID"].asInt, n["notes"].asString))
        assertEquals("12B", n.getAsJsonArray("questions")[1].asJsonObject["response"].asString)
    }

    @Test
    fun addATaskForSomeone() {
        add(0)
        top<TaskNotesAddTaskFragment>()
        type(R.id.etDetail, "Bring a meal")
        click(R.id.tvAssigneeSelection)
        dialog().findViewById<EditText>(R.id.etSearch).setText("garc")
        // The search returns two people, and the first row is picked as assignee.
        waitFor { TaskNotesStore.personSearchList.size == 2 }
        tap(dialog().findViewById(R.id.rvList), 0)
        assertEquals("Carlos Garcia", view<TextView>(R.id.tvAssigneeSelection).text)
        click(R.id.bTaskSubmit)
        top<PeopleDetailsFragment>()
        val n = note(7)
        // A task is saved with isNote false, statusId 2, the chosen assignee's id and the detail
        // as instructions.
        assertEquals(listOf(false, 2, 201, "Bring a meal"), listOf(n["isNote"].asBoolean, n["statusId"].asInt, n["assigneeID"].asInt, n["instructions"].asString))
    }

    @Test
    fun refusedActionStaysOnTheNote() {
        openMenu()
        openNote(0)
        // With statusId 3 set on the server first, the accept is refused and the details screen
        // stays on top.
        note(4).addProperty("statusId", 3)
        click(R.id.bTaskAccept)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing != true }
        assertTrue(top is TaskNotesTaskDetailsFragment)
    }
}
