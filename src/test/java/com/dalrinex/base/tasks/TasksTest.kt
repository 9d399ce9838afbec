/*
 * Drives the task screens, with seed tasks as the server's data; tests change fields there
 * directly to change what the server answers next. openList() signs in, opens the list by deep
 * link and waits for TaskStore.expired() to turn false, which marks a finished fetch. openTask()
 * queues the details and waits until the shown name matches the store's desc. menu() clicks an
 * options-menu item and, when confirm is true, the positive button of the dialog that follows.
 */
package com.dalrinex.base.tasks

import android.content.DialogInterface
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.people.PeopleDetailsFragment
import com.dalrinex.base.tasks.adapters.TaskAdapter
import com.dalrinex.base.tasks.queue.QueueItemTaskDetails
import com.dalrinex.base.tasks.stores.TaskStore
import com.dalrinex.base.tasks.views.TaskEntryView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class TasksTest : AppTest() {
    /**
     * Returns the seed's own object, so addProperty on it changes the server data for later
     * requests.
     */
    private fun task(id: Int) = seed.getAsJsonArray("tasks").map { it.asJsonObject }.first { it["id"].asInt == id }
    /**
     * Waits until the latest dialog is gone or hidden, for cases where the screen itself does not
     * change.
     */
    private fun settled() = waitFor { ShadowDialog.getLatestDialog()?.isShowing != true }
    private fun value(id: Int) = view<TaskEntryView>(id).findViewById<TextView>(R.id.tvValue).text.toString()

    private fun openList(): TaskListFragment {
        signIn()
        BaseDeepLink.match("/tools/tasks", true).process(activity)
        // The list is only returned once the store reports a finished fetch.
        return top<TaskListFragment>().also { waitFor { !TaskStore.expired() } }
    }

    private fun openTask(id: Int): TaskDetailsFragment {
        activity.processActionQueue(QueueItemTaskDetails(id))
        // Matching the title to the store's desc ensures the details belong to the requested task,
        // not to one shown earlier.
        return top<TaskDetailsFragment>().also { waitFor { view<TextView>(R.id.tvTaskName).text == TaskStore.getTaskForID(id).desc } }
    }

    private fun menu(id: Int, confirm: Boolean = false) {
        shadowOf(activity).clickMenuItem(id)
        // getButton exists on AlertDialog only; the cast throws if the latest dialog is another
        // kind.
        if (confirm) (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun listsMyTasksInFourTabsAndRefreshes() {
        val list = openList()
        // The seed gives tab counts 1, 2, 1, 1 for tabs 0 to 3, and the pending list holds that
        // first tab's single task.
        assertEquals(listOf(1, 2, 1, 1), (0..3).map { TaskStore.count(it) })
        assertEquals(1, view<RecyclerView>(R.id.rvTasksPending).adapter!!.itemCount)
        // Status 10 for task 1, then a refresh, moves it from tab 0 to tab 1, so the counts go
        // from 1 and 2 to 0 and 3.
        task(1).addProperty("statusID", 10)
        // onRefresh is called directly on the pending tab, as a pull-to-refresh would do; single()
        // throws unless exactly one such fragment exists.
        list.childFragmentManager.fragments.filterIsInstance<TasksPendingFragment>().single().onRefresh()
        waitFor { TaskStore.count(1) == 3 && TaskStore.count(0) == 0 }
    }

    @Test
    fun detailsShowTheTaskAndItsPerson() {
        openList()
        // The first row is made and bound by the adapter by hand, since no layout pass runs here.
        // Clicking its itemView then runs the adapter's own click handler.
        val rv = view<RecyclerView>(R.id.rvTasksPending)
        (rv.adapter as TaskAdapter).run { onCreateViewHolder(rv, 0).also { onBindViewHolder(it, 0) } }.itemView.performClick()
        top<TaskDetailsFragment>()
        waitFor { view<TextView>(R.id.tvTaskName).text == "Visit the Garcias" }
        assertEquals("Ana Garcia", view<TextView>(R.id.tvTaskAbout).text)
        assertEquals("Awaiting acceptance", value(R.id.tevStatus))
        // Page 1 of the pager holds the person's info, whose first entry must name the person the
        // task is about.
        view<ViewPager>(R.id.pager).currentItem = 1
        waitFor { (view<LinearLayout>(R.id.llPersonInfo).getChildAt(0) as? TaskEntryView)?.findViewById<TextView>(R.id.tvValue)?.text == "Ana Garcia" }
        // Tapping the created-by entry must open that person's details.
        view<TaskEntryView>(R.id.tevCreatedBy).performClick()
        top<PeopleDetailsFragment>()
    }

    @Test
    fun completeDeclineAndAcceptChangeTheTask() {
        openList()
        openTask(2)
        // Completing task 2 returns to the list and raises tab 3's count to 2, with status 30
        // stored on the server.
        menu(R.id.action_complete, true)
        top<TaskListFragment>()
        waitFor { TaskStore.count(3) == 2 }
        assertEquals(30, task(2)["statusID"].asInt)

        openTask(1)
        // Without confirm, this item opens a screen rather than a dialog.
        menu(R.id.action_accept_decline)
        top<TaskAcceptDeclineFragment>()
        click(R.id.rbTaskDecline)
        type(R.id.etTaskDeclineReason, "Away that week")
        click(R.id.bTaskSubmit)
        top<TaskListFragment>()
        waitFor { !TaskStore.expired() }
        // The typed reason must be stored on the server task and shown when the task is reopened.
        assertEquals("Away that week", task(1)["declineReason"].asString)

        openTask(1)
        assertEquals("Away that week", value(R.id.tevDeclineReason))
        menu(R.id.action_accept_decline)
        top<TaskAcceptDeclineFragment>()
        click(R.id.rbTaskAccept)
        click(R.id.bTaskSubmit)
        top<TaskListFragment>()
        // Accepting afterwards brings task 1 into tab 1, raising its count to 2.
        waitFor { !TaskStore.expired() && TaskStore.count(1) == 2 }
    }

    @Test
    fun contactCompletionOpensItsLinkAndTheRecordedContact() {
        openList()
        openTask(4)
        menu(R.id.action_complete, true)
        top<TaskListFragment>()
        // Completing task 4 opens its contact page on the chosen server in another activity and
        // stores status 40.
        val link = "https://$server.server.example/Contact/2"
        assertEquals(link, shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(40, task(4)["statusID"].asInt)
        waitFor { !TaskStore.expired() }
        openTask(4)
        // The status entry of the completed task opens the same contact page again.
        view<TaskEntryView>(R.id.tevStatus).performClick()
        waitFor { shadowOf(activity).nextStartedActivity?.dataString == link }
    }

    @Test
    fun pushLinksRefreshTheListAndOpenATask() {
        openList()
        // The refresh link only marks the list expired; no screen opens.
        BaseDeepLink.match("/tasks/refresh", false).refresh(activity)
        assertTrue(TaskStore.expired())
        // The notify link opens task 3's details directly.
        BaseDeepLink.match("/tasks/notify/3", false).process(activity)
        top<TaskDetailsFragment>()
        waitFor { view<TextView>(R.id.tvTaskName).text == "Welcome letter for Carlos" }
        assertEquals("Carlos Garcia", value(R.id.tevDelegatedTo))
    }

    @Test
    fun refusedAcceptKeepsTheScreen() {
        openList()
        openTask(1)
        menu(R.id.action_accept_decline)
        top<TaskAcceptDeclineFragment>()
        // With person 102 as both owner and delegate, the server refuses the accept.
        task(1).addProperty("ownerID", 102)
        task(1).addProperty("delegatedID", 102)
        click(R.id.rbTaskAccept)
        click(R.id.bTaskSubmit)
        settled()
        // After the refusal the accept screen stays on top, and the server status is still 50.
        assertTrue(top is TaskAcceptDeclineFragment)
        assertEquals(50, task(1)["statusID"].asInt)
    }
}
