/*
 * Keeps app settings in three in-memory maps (booleans, strings, integers), keyed by each
 * setting's key, and mirrors every write to the SharedPreferences file named by FILE_NAME. load
 * fills the maps from that file, using each enum entry's own default when a key is absent, so get
 * returns stored values only after load has run; before that it yields "", 0 or false. set updates
 * a map and the file together. The URL helpers combine the SERVER, USE_DOMAIN and USE_SSL
 * settings, and sign-out and image helpers are batches of set calls.
 */
package com.dalrinex.base.settings.stores

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.util.Base64

import com.dalrinex.base.R
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.enums.base.BaseSetting

import java.io.ByteArrayOutputStream

object SettingsStore {

    private const val HTTP_PROTOCOL_SECURE = "https://"
    private const val HTTP_PROTOCOL = "http://"
    private const val HTTP_DOMAIN = ".server.example"
    const val FILE_NAME = "Preference"

    @PublishedApi
    internal val booleanMap = HashMap<String, Boolean>()

    @PublishedApi
    internal val stringMap = HashMap<String, String>()

    @PublishedApi
    internal val integerMap = HashMap<String, Int>()

    /**
     * Builds the host without a protocol, e.g. SERVER "demo" with USE_DOMAIN true gives
     * "demo.server.example".
     */
    @Synchronized
    fun getBaseURL(): String {
        return if (get(BoolSetting.USE_DOMAIN)) {
            "${get(StringSetting.SERVER)}$HTTP_DOMAIN"
        } else {
            get(StringSetting.SERVER)
        }
    }

    @Synchronized
    fun getUrl(): String {
        // An empty SERVER falls back to a placeholder host, so the result always has a host part.
        val domain = get(StringSetting.SERVER).ifEmpty {
            "<your_server>"
        }
        return if (get(BoolSetting.USE_DOMAIN)) {
            if (get(BoolSetting.USE_SSL)) {
                "$HTTP_PROTOCOL_SECURE$domain$HTTP_DOMAIN"
            } else {
                "$HTTP_PROTOCOL${domain}$HTTP_DOMAIN"
            }
        } else {
            if (get(BoolSetting.USE_SSL)) {
                "$HTTP_PROTOCOL_SECURE$domain"
            } else {
                "$HTTP_PROTOCOL${domain}"
            }
        }
    }

    /**
     * These flags come from bundled resources, not from stored settings, so set cannot change
     * them.
     */
    @Synchronized
    fun isRebranded(): Boolean {
        return BaseApplication.getAppResources().getBoolean(R.bool.rebranded)
    }

    @Synchronized
    fun isServerExtraSettings(): Boolean {
        return BaseApplication.getAppResources().getBoolean(R.bool.extra_server_settings)
    }

    @Synchronized
    fun isWebCheckin(): Boolean {
        return BaseApplication.getAppResources().getBoolean(R.bool.web_checkin)
    }

    /**
     * The reified type V picks the map, and a missing key gives the type's default. For any other
     * type it returns V's object instance, and the !! throws if V is not an object declaration.
     */
    inline operator fun <reified V> get(setting: BaseSetting<V>): V =
        when (V::class) {
            String::class -> stringMap[setting.key] ?: ""
            Int::class -> integerMap[setting.key] ?: 0
            Boolean::class -> booleanMap[setting.key] ?: false
            else -> V::class.objectInstance!!
        } as V


    /**
     * The map is updated at once, while apply() writes the preference in the background. A value
     * of any type other than String, Int or Boolean is ignored.
     */
    inline operator fun <reified V> set(setting: BaseSetting<V>, value: V) {
        when (V::class) {
            String::class -> {
                stringMap[setting.key] = value as String
                val preferences: SharedPreferences =
                    BaseApplication.getContext().getSharedPreferences(FILE_NAME, 0)
                preferences.edit().putString(setting.key, value).apply()
            }

            Int::class -> {
                integerMap[setting.key] = value as Int
                val preferences: SharedPreferences =
                    BaseApplication.getContext().getSharedPreferences(FILE_NAME, 0)
                preferences.edit().putInt(setting.key, value).apply()
            }

            Boolean::class -> {
                booleanMap[setting.key] = value as Boolean
                val preferences: SharedPreferences =
                    BaseApplication.getContext().getSharedPreferences(FILE_NAME, 0)
                preferences.edit().putBoolean(setting.key, value).apply()
            }
        }
    }

    @Synchronized
    fun getURL(path: String): String {
        return getUrl() + path
    }

    @Synchronized
    fun load() {
        val context = BaseApplication.getContext()
        val preferences = context.getSharedPreferences(FILE_NAME, 0)

        BoolSetting.values().forEach {
            booleanMap[it.key] = preferences.getBoolean(it.key, it.value)
        }

        // Only string settings flagged load are read here, so the rest return "" until they are
        // set.
        StringSetting.values().filter { it.load }.forEach {
            // getString is declared nullable, so the result is cast to String.
            stringMap[it.key] = preferences.getString(it.key, it.value) as String
        }

        IntegerSetting.values().forEach {
            integerMap[it.key] = preferences.getInt(it.key, it.value)
        }

        // In a rebranded build, each load overwrites the stored server, domain and SSL settings
        // with the bundled values and persists them.
        if (isRebranded()) {
            val server = context.resources.getString(R.string.rebranded_host)
            set(StringSetting.SERVER, server)
            set(BoolSetting.USE_DOMAIN, true)
            set(BoolSetting.USE_SSL, true)
            // A bundled location of 0 counts as unset and leaves the stored LOCATION unchanged.
            if (context.resources.getInteger(R.integer.location) != 0) {
                set(IntegerSetting.LOCATION, context.resources.getInteger(R.integer.location))
            }
        }
    }

    @Synchronized
    fun setUserImage(image: Bitmap) {
        // Shrinks the image to 120x120 and stores it as Base64 of a JPEG at quality 70, then
        // resets the stored image offsets to 0.
        val scaled = Bitmap.createScaledBitmap(image, 120, 120, true)
        val byteArrayOutputStream = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream)
        val base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
        set(StringSetting.USER_IMAGE, base64)
        set(IntegerSetting.USER_IMAGE_X, 0)
        set(IntegerSetting.USER_IMAGE_Y, 0)
    }

    @Synchronized
    fun signOut(fullSignOut: Boolean) {
        // A full sign-out also clears the credentials, PIN data and instance id, and sets
        // FIRST_LOGIN back to true. Both branches clear the profile image, full name and email.
        if (fullSignOut) {
            set(BoolSetting.FIRST_LOGIN, true)
            set(BoolSetting.USE_PIN, false)
            set(StringSetting.USER, "")
            set(StringSetting.USERNAME, "")
            set(StringSetting.PASSWORD, "")
            set(StringSetting.PIN_CODE, "")
            set(StringSetting.INSTANCE_ID, "")
            set(BoolSetting.HAVE_CALLED_DGROUPS_PERSON_DETAILS, false)
            set(StringSetting.ENCRYPTED_PIN, "")
            set(StringSetting.ENCRYPTED_PIN_IV, "")
            set(StringSetting.USER_IMAGE, "")
            set(IntegerSetting.USER_IMAGE_X, 0)
            set(IntegerSetting.USER_IMAGE_Y, 0)
            set(StringSetting.USER_FULL_NAME, "")
            set(StringSetting.USER_EMAIL, "")
        } else {
            set(StringSetting.USER_IMAGE, "")
            set(IntegerSetting.USER_IMAGE_X, 0)
            set(IntegerSetting.USER_IMAGE_Y, 0)
            set(StringSetting.USER_FULL_NAME, "")
            set(StringSetting.USER_EMAIL, "")
        }
    }
}
