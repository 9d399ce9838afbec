/*
 * Provides two reset helpers: one empties the cached data stores, and the other resets login
 * settings and signs the user out.
 */
package com.dalrinex.base.core

import com.dalrinex.base.dgroups.stores.DGStore
import com.dalrinex.base.events.stores.EventStore
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.registrations.stores.RegistrationsStore
import com.dalrinex.base.sermon.store.SermonStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore
import com.dalrinex.base.tasks.stores.TaskStore
import com.dalrinex.base.tasksv2.store.TaskNotesStore

object Program {

    fun clearAllCaches() {
        EventStore.clearAll()
        RegistrationsStore.clear()
        TaskStore.clear()
        ProfileStore.clear()
        SermonStore.clear()
        DGStore.clear(DGStore.Area.ALL)
        TaskNotesStore.clear()
    }


    fun clearUserInfo() {
        // Turns off PIN and fingerprint unlock and sets FIRST_LOGIN back to true before the stores
        // are cleared and signed out.
        SettingsStore[BoolSetting.USE_PIN] = false
        SettingsStore[BoolSetting.USE_FINGERPRINT] = false
        SettingsStore[BoolSetting.FIRST_LOGIN] = true
        AuthorizationStore.clear()
        // Each sign-out call asks App.useFullSignOut() for its mode, and settings are signed out
        // before authorization.
        SettingsStore.signOut(App.useFullSignOut())
        AuthorizationStore.signOut(App.useFullSignOut())
    }
}
