/*
 * Checks start-up before anyone signs in: the server screen on a fresh start, portal flags read
 * from the seed settings at each start, and the instance id that the home screen registers.
 * Results are read back from SettingsStore and ProfileStore after each start.
 */
package com.dalrinex.base.start

import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.hero.queue.QueueItemHeroLanding
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.server.ServerFragment
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Test

/** Start-up, portal settings, server choice, instance id. */
class StartTest : AppTest() {

    @Test
    fun freshStartShowsServerScreenAndSeededServerMovesOn() {
        top<ServerFragment>()
        // An unknown server name must be refused with the BAD_HOST message and leave SERVER empty,
        // so the server screen stays on top.
        type(R.id.etServer, "nosuch")
        click(R.id.bAccept)
        waitFor { shows(ErrorCode.BAD_HOST.message) }
        assertEquals("", SettingsStore[StringSetting.SERVER])
        top<ServerFragment>()

        setServer()
        assertEquals(server, SettingsStore[StringSetting.SERVER])
        // top can be null while the screens switch, hence the null check before the type check.
        waitFor { top != null && top !is ServerFragment }
    }

    @Test
    fun portalSettingsComeFromTheVendor() {
        // Each value is written to the seed and followed by a fresh start(), so the flag must be
        // read anew at every start rather than kept from before.
        for (flag in listOf(false, true)) {
            seed["settings"].asJsonObject.addProperty("showSMSsignin", flag)
            start()
            waitFor { ProfileStore.settingsMobilePortal.showSMSsignin == flag }
        }
    }

    @Test
    fun homeRegistersTheInstance() {
        activity.processActionQueue(QueueItemHeroLanding(addFragment = true, clearStack = false))
        waitFor { SettingsStore[StringSetting.INSTANCE_ID].isNotEmpty() }
        // The stored id must equal the id of the first instance the server recorded.
        assertEquals(stub.state().list("instances")[0].asJsonObject["id"].asString, SettingsStore[StringSetting.INSTANCE_ID])
    }
}
