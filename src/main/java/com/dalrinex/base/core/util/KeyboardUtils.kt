/*
 * Each listener gets its own global layout callback on the activity's content view. The callback
 * measures how much of the root view the visible window frame leaves out and reports only changes
 * of state. The map keeps each view with its callback so removeAllKeyboardToggleListeners can
 * unregister all of them and forget the listeners.
 */
package com.dalrinex.base.core.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

// Tells listeners when the soft keyboard opens or closes, judged by how much of the screen the window still shows.
object KeyboardUtils {
    interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    private val listeners = HashMap<SoftKeyboardToggleListener, Pair<View, ViewTreeObserver.OnGlobalLayoutListener>>()

    fun addKeyboardToggleListener(activity: Activity?, listener: SoftKeyboardToggleListener) {
        // With no activity or no content view, nothing is registered.
        val root = activity?.findViewById<View>(android.R.id.content) ?: return
        // Null until the first layout pass, so that pass always reports, whichever state it finds.
        var visible: Boolean? = null
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val shown = Rect().also { root.getWindowVisibleDisplayFrame(it) }
            // The keyboard counts as shown when more than a quarter of the root height is hidden;
            // e.g. a 2000 px root with 1400 px visible hides 600 px, which is over 500, so it is
            // shown.
            val now = root.rootView.height - shown.height() > root.rootView.height / 4
            if (now != visible) {
                visible = now
                listener.onToggleSoftKeyboard(now)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        listeners[listener] = Pair(root, layoutListener)
    }

    fun removeAllKeyboardToggleListeners() {
        listeners.values.forEach { it.first.viewTreeObserver.removeOnGlobalLayoutListener(it.second) }
        listeners.clear()
    }
}
