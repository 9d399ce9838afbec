/*
 * Builds an outgoing message envelope whose identity fields are filled from SettingsStore when it
 * is constructed, then turns it into JSON with the Gson from GsonHelper. The companion overloads
 * each create a fresh message and put a payload in data. An Int payload is stored as its decimal
 * text, and any other object is stored as its own JSON string, so that payload ends up as JSON
 * nested inside a string field.
 */
package com.dalrinex.base.core.message

import com.google.gson.Gson
import com.dalrinex.base.core.annotations.External
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore
import java.util.Date

class PortalMessage() {
    @External
    var id = 0

    @External
    var device = 2

    @External
    var version = 10

    @External
    var instance = ""

    @External
    var key = ""

    @External
    var host = ""

    @External
    var location = 0

    @External
    var date = ""

    @External
    @JvmField
    var build = "2021.6.2"

    @External
    var data = ""

    init {
        // Stored values of the wrong type fall back to the defaults
        instance = SettingsStore.stringMap[StringSetting.INSTANCE_ID.key] ?: ""
        // Missing settings leave empty text or zero, never null.
        key = SettingsStore.stringMap[StringSetting.PUSH_NOTIFICATION_ID.key] ?: ""
        host = SettingsStore.stringMap[StringSetting.SERVER.key] ?: ""
        location = SettingsStore.integerMap[IntegerSetting.LOCATION.key] ?: 0
        // The date is taken at construction, so json() called later still carries the creation
        // time.
        date = DateTimeHelper.getDatabaseDate(Date())
    }

    fun json(): String {
        val gson: Gson = GsonHelper.create()
        return gson.toJson(this)
    }

    companion object {
        @JvmStatic
        fun toJSON(): String {
            val gson: Gson = GsonHelper.create()
            return gson.toJson(PortalMessage())
        }

        @JvmStatic
        fun toJSON(data: Int): String {
            val gson: Gson = GsonHelper.create()
            val message = PortalMessage()
            // For example, 42 becomes the string "42".
            message.data = data.toString()
            return gson.toJson(message)
        }

        @JvmStatic
        fun toJSON(data: Any): String {
            val gson: Gson = GsonHelper.create()
            val message = PortalMessage()
            // For example, a list of 1 and 2 becomes the string [1,2], which the outer toJson then
            // escapes as a quoted string.
            val payload = gson.toJson(data)
            message.data = payload
            return gson.toJson(message)
        }
    }
}
