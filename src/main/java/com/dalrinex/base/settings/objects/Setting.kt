/*
 * Maps a row type to an optional BoolSetting, a title, a description and a view type. The switch
 * value is read from and written to SettingsStore through that BoolSetting.
 */
package com.dalrinex.base.settings.objects

import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore

/**
 * One row of the settings screen: 0 = server, 1 = SSL, 2 = domain, 3 = PIN, 4 = push notifications,
 * 5 = fingerprint. The server row opens a screen (view type 0); the others are switches (view type 1).
 */
class Setting(val type: Int) {
    /**
     * Type 0 and any unknown type get no setting. That makes them server-style rows and makes the
     * boolean members no-ops.
     */
    private val setting: BoolSetting? = when (type) {
        1 -> BoolSetting.USE_SSL
        2 -> BoolSetting.USE_DOMAIN
        3 -> BoolSetting.USE_PIN
        4 -> BoolSetting.USE_PUSH_NOTIFICATION
        5 -> BoolSetting.USE_FINGERPRINT
        else -> null
    }

    val viewType: Int get() = if (setting == null) 0 else 1

    val title: String get() = when (type) {
        0 -> "Server"
        1 -> "Secure Connection"
        2 -> "Server Domain"
        3 -> "PIN"
        4 -> "Push Notifications"
        5 -> "Fingerprint"
        else -> ""
    }

    val description: String get() = when (type) {
        // Read on every access, so the row always shows the currently stored URL.
        0 -> SettingsStore.getUrl()
        1 -> "Connect to the server with https"
        2 -> "Complete the server name with the standard domain"
        3 -> "Sign in with a 4-digit PIN"
        4 -> "Receive notifications from your church"
        5 -> "Sign in with your fingerprint"
        else -> ""
    }

    /**
     * Rows without a setting report false.
     */
    val boolean: Boolean get() = setting?.let { SettingsStore[it] } ?: false

    /** Flips the switch and stores the new value. */
    fun toggleBoolean() {
        // Reads and then writes through SettingsStore's index operators. For example, type 3 with
        // USE_PIN stored as false ends with USE_PIN true.
        setting?.let { SettingsStore[it] = !SettingsStore[it] }
    }
}
