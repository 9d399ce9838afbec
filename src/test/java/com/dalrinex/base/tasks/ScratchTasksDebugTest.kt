package com.dalrinex.base.tasks

import android.widget.LinearLayout
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.tasks.queue.QueueItemTaskDetails
import com.dalrinex.base.tasks.stores.TaskStore
import org.junit.Test

class ScratchTasksDebugTest : AppTest() {
    @Test
    fun debug() {
        signIn()
        BaseDeepLink.match("/tools/tasks", true).process(activity)
        top<TaskListFragment>(); waitFor { !TaskStore.expired() }
        activity.processActionQueue(QueueItemTaskDetails(1))
        val d = top<TaskDetailsFragment>()
        try { waitFor(4000) { false } } catch (e: Exception) {}
        activity.popFragment(); top<TaskListFragment>()
        activity.processActionQueue(QueueItemTaskDetails(1))
        top<TaskDetailsFragment>()
        try { waitFor(4000) { false } } catch (e: Exception) {}
        val p = PeopleStore.getPerson(202)
        println("DBG person id=" + p.id + " valid=" + p.isValid + " name=" + p.fullName)
        val ll = view<LinearLayout>(R.id.llPersonInfo)
        println("DBG ll=" + ll + " children=" + ll?.childCount)
        for (i in 0 until ll.childCount) println("DBG row " + ll.getChildAt(i).javaClass.simpleName + " " + (ll.getChildAt(i) as? com.dalrinex.base.tasks.views.TaskEntryView)?.findViewById<android.widget.TextView>(R.id.tvValue)?.text?.javaClass)
        println("DBG frags=" + d.childFragmentManager.fragments.map { it.javaClass.simpleName + ":" + it.isVisible + ":" + it.lifecycle.currentState })
    }
}
