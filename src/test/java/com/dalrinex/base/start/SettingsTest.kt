/*
 * Checks the settings list through tap(), which builds the row view with the list's own adapter
 * and passes it to performItemClick. The app's item handler therefore runs without any layout
 * pass. Rows are addressed by position: row 0 toggles the PIN, and the last row opens the server
 * screen.
 */
package com.dalrinex.base.start

import android.widget.ListView
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.login.LoginFragment
import com.dalrinex.base.server.ServerFragment
import com.dalrinex.base.settings.SettingsFragment
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.queue.QueueItemSettings
import com.dalrinex.base.settings.stores.SettingsStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The settings screen (user shown, PIN switch, server row). */
class SettingsTest : AppTest() {
    private fun tap(row: Int) = view<ListView>(R.id.lvSettings).let { it.performItemClick(it.adapter.getView(row, null, it), row, 0) }

    @Test
    fun pinSwitchSignsOutAndBackIn() {
        signIn()
        activity.processActionQueue(QueueItemSettings())
        top<SettingsFragment>()
        assertTrue(shows("${user["userName"].asString} (${user["userName"].asString})"))
        tap(0) // PIN off: the stored sign-in goes
        // Turning the PIN off must clear the setting and also drop the user's name from the list.
        assertFalse(SettingsStore[BoolSetting.USE_PIN] || shows(user["userName"].asString))
        // Turning it back on leads to the password login screen, not a PIN prompt.
        tap(0) // PIN on: a sign-in makes the new PIN
        openLogin()
        top<LoginFragment>()
    }

    @Test
    fun serverRowOpensTheServerScreen() {
        setServer()
        activity.processActionQueue(QueueItemSettings())
        top<SettingsFragment>()
        // count - 1 keeps pointing at the last row if rows are added above it.
        tap(view<ListView>(R.id.lvSettings).count - 1)
        top<ServerFragment>()
    }
}
