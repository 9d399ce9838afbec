package com.dalrinex.base.core.message

import com.dalrinex.base.core.annotations.External
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore
import kotlin.jvm.JvmStatic

/**
 * Primary transport structure for mobile messages.
 */
class MobileMessage {
    /**
     * Id numbers
     */
    @External
    @JvmField
    var id = 0

    /**
     * Device type, 2 by default
     */
    @External
    var device = 2

    /**
     * Version information, 10 by default
     */
    @External
    var version = 10

    /**
     * Client build number
     */
    @External
    @JvmField
    var build = "2021.6.2"

    /**
     * Error code; any nonzero value counts as an error
     */
    @External
    @JvmField
    var error = 1
    @External
    var host: String
    @External
    var instance: String
    @External
    var key: String
    /**
     * Private but still serialized; code outside the class reads and writes it through getCount
     * and setCount.
     */
    @External
    private var count = 0
    /**
     * Arguments and data
     */
    @External
    @JvmField
    var argInt = 0

    fun setCount(count: Int){ this.count = count }
    @External
    @JvmField
    var argString = ""

    @External
    @JvmField
    var argBool = false

    fun getCount(): Int{return count }

    /**
     * A fresh message has error = 1, so it reports an error until the sender sets error to 0.
     */
    fun hasError(): Boolean {
        return error != 0
    }

   @External
   @JvmField
    var data: String = ""

    /**
     * Runs on every construction, so each factory message carries the current server, instance and
     * push id at the time it is built.
     */
    init {
        this.host = SettingsStore[StringSetting.SERVER]
        this.instance = SettingsStore[StringSetting.INSTANCE_ID]
        this.key = SettingsStore[StringSetting.PUSH_NOTIFICATION_ID]
    }


    companion object {

        /**
         * Generic factories
         */
        @JvmStatic
        fun create(): String {
            // Only the defaults and settings values are sent, so error is 1 and argString is
            // empty.
            return GsonHelper.create().toJson(MobileMessage())
        }

        @JvmStatic
        fun create(argInt: Int): String {
            val msg = MobileMessage()
            msg.argInt = argInt
            return GsonHelper.create().toJson(msg)
        }

        @JvmStatic
        fun create(id: Int, argInt: Int): String {
            val msg = MobileMessage()
            // id is the only field set here besides argInt; device, version and build stay at
            // their defaults.
            msg.id = id
            msg.argInt = argInt
            return GsonHelper.create().toJson(msg)
        }

        @JvmStatic
        fun create(argString: String): String {
            val msg = MobileMessage()
            msg.argString = argString
            return GsonHelper.create().toJson(msg)
        }

        /**
         * Creates a message with the device set to 0
         */
        @JvmStatic
        fun createNoDevice(argString: String): String {
            val msg = MobileMessage()
            msg.argString = argString
            // Overrides the default device of 2; all other fields keep their defaults.
            msg.device = 0
            return GsonHelper.create().toJson(msg)
        }

        @JvmStatic
        fun create(argInt: Int, argBool: Boolean): String {
            val msg = MobileMessage()
            msg.argInt = argInt
            msg.argBool = argBool
            return GsonHelper.create().toJson(msg)
        }

        @JvmStatic
        fun create(argInt: Int, argString: String): String {
            val msg = MobileMessage()
            msg.argInt = argInt
            msg.argString = argString
            return GsonHelper.create().toJson(msg)
        }

        @JvmStatic
        fun create(argInt: Int, argString: String, argBool: Boolean): String {
            val msg = MobileMessage()
            msg.argInt = argInt
            msg.argString = argString
            msg.argBool = argBool
            return GsonHelper.create().toJson(msg)
        }

        @JvmStatic
        fun createFromContent(content: String): MobileMessage {
            val gson = GsonHelper.create()
            // Fields absent from content keep their constructor defaults, including the settings
            // read in init.
            return try {
                // a null parse result fails here and falls back to a fresh message
                val msg: MobileMessage = gson.fromJson(content, MobileMessage::class.java)
                msg
            } catch (e: Exception) {
                e.printStackTrace()
                // The fallback keeps the default error of 1, so callers see hasError() true when
                // content was empty or malformed.
                MobileMessage()
            }
        }

        /**
         * Creates the JSON String of a message carrying the serialized object in data
         *
         * @param object payload to serialize into data
         * @return JSON String representation of MobileMessage with the payload in data
         */
        @JvmStatic
        fun createWithDataToJSON(`object`: Any): String {
            val gson = GsonHelper.create()
            val msg = MobileMessage()
            // data holds a JSON string, so the payload is encoded twice. Its quotes appear escaped
            // in the outer JSON, and readers must parse data again.
            msg.data = gson.toJson(`object`)
            return gson.toJson(msg)
        }

        /**
         * Creates the JSON String of a message carrying the serialized object in data
         *
         * @param object payload to serialize into data
         * @return JSON String representation of MobileMessage with the payload in data
         */
        @JvmStatic
        fun createWithDataToJSON(id: Int, `object`: Any): String {
            val gson = GsonHelper.create()
            val msg = MobileMessage()
            msg.id = id
            // The payload is serialized before the message, so data is already a string when the
            // outer toJson runs.
            msg.data = gson.toJson(`object`)
            return gson.toJson(msg)
        }
    }
}
