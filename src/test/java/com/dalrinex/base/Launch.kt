/*
 * Prints what the launched app first shows: the activity title, the top fragment's class, each
 * visible text, and the server name and sign-in from the seed.
 */
package com.dalrinex.base

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test

/**
 * The start command (README), not part of the test run: starts the stand-in back ends and MainActivity as a
 * fresh install would, and prints what the first screen shows.
 */
class Launch : AppTest() {
    /**
     * Walks the view tree depth first. A hidden view drops its whole subtree, and an empty
     * TextView gives its hint in brackets, or nothing when it has no hint.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString().ifEmpty { v.hint?.let { "[$it]" } ?: "" }).filter { it.isNotEmpty() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun firstScreen() {
        waitFor { top != null }
        println("== ${activity.title}: ${top!!.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("   $it") }
        println("== server name: $server, user: ${user["userName"].asString} / ${user["password"].asString}")
    }
}
