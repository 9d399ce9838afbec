/*
 * Keeps the signed-in session as one process-wide object: the credentials, the chosen sign-in mode
 * and the current User, and builds the Authorization header from them. load() restores these
 * values from SettingsStore's maps at start. The setters copy changes into those maps and into the
 * "Preference" shared preferences. authorize() and runSetPIN() pass this object to a runnable as
 * its loader listener. The runnable then calls onLoaderSuccess or onLoaderFailed, which update the
 * user and state before telling the listener from the most recent call.
 */
package com.dalrinex.base.login.store

import android.content.Context.MODE_PRIVATE
import android.util.Base64
import com.dalrinex.base.checkin.stores.CheckInStore
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.objects.User
import com.dalrinex.base.login.runnables.AuthorizationRunnable
import com.dalrinex.base.login.runnables.AuthorizationSetPINRunnable
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore
import java.lang.ref.WeakReference

object AuthorizationStore : LoaderListener {
    /**
     * These codes are stored as the AUTH_STATE integer, so their values must stay fixed, and
     * load() accepts any non-zero stored value as the state.
     */
    private const val STATE_NONE: Int          = 0 //Not Session Info, default state
    private const val STATE_USER_PASSWORD: Int = 1
    private const val STATE_USER_PIN: Int      = 2
    private const val STATE_QUICK_SIGN_IN: Int = 3

    /**
     * Only the most recent caller is held, and weakly, so if that listener has been collected the
     * result is dropped without notice.
     */
    private var listener: WeakReference<Listener>? = null

    private var state = STATE_NONE

    var authorizedUser = User()

    /**
     * Only setUser sets this to true and only clear sets it back to false.
     */
    @get:Synchronized
    var isSessionSignedIn = false; private set

    private var username = ""
    private var password = ""
    private var pinCode = ""
    private var code = ""

    @get:Synchronized
    val header: String get() {
        var result = ""
        when (state) {
            STATE_USER_PASSWORD -> {
                val credentials = "$username:$password"
                result = "Basic ${Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP or Base64.CRLF)}"
            }
            STATE_USER_PIN -> {
                val credentials = "$username:$pinCode"
                result = "PIN ${Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP or Base64.CRLF)}"
            }
            // The quick sign-in code is sent as it is, with no encoding.
            STATE_QUICK_SIGN_IN -> result = "Quick $code"
        }
        return result
    }

    interface Listener {
        fun onAuthorizationSuccess()
        fun onAuthorizationFailed(errorNumber: Int)
    }

    @Synchronized
    fun authorize(listener: Listener) {
        this.listener = WeakReference(listener)
        AuthorizationRunnable().execute(this)
    }

    /**
     * Removes the user and the secrets from memory, the settings maps and preferences, then clears
     * the profile and check-in stores. username and state stay, so hasUsername() can still be true
     * afterwards.
     */
    fun clear() {
        isSessionSignedIn = false
        authorizedUser = User()
        password = ""
        pinCode = ""
        code = ""
        SettingsStore.stringMap[StringSetting.PASSWORD.key] = ""
        SettingsStore.stringMap[StringSetting.PIN_CODE.key] = ""
        SettingsStore.stringMap[StringSetting.USER.key] = ""
        BaseApplication.getContext().getSharedPreferences("Preference", MODE_PRIVATE).edit().remove(StringSetting.PASSWORD.key).remove(StringSetting.PIN_CODE.key).remove(StringSetting.USER.key).apply()
        ProfileStore.clear()
        CheckInStore.clear()
    }

    @Synchronized
    fun hasUser(): Boolean  { return authorizedUser.peopleID > 0 }

    @Synchronized
    fun hasUsername(): Boolean { return username.isNotEmpty() }

    @Synchronized
    fun load() {
        username = SettingsStore.stringMap[StringSetting.USERNAME.key] ?: ""
        password = SettingsStore.stringMap[StringSetting.PASSWORD.key] ?: ""
        pinCode = SettingsStore.stringMap[StringSetting.PIN_CODE.key] ?: ""

        val authState = SettingsStore.integerMap[IntegerSetting.AUTH_STATE.key] ?: 0
        if (authState != STATE_NONE) {
            state = authState
        } else {
            val pinEnabled = SettingsStore.booleanMap[BoolSetting.USE_PIN.key] ?: false
            if (pinEnabled) {
                state = STATE_USER_PIN
                SettingsStore.integerMap[IntegerSetting.AUTH_STATE.key] = state
                BaseApplication.getContext().getSharedPreferences("Preference", MODE_PRIVATE).edit().putInt(IntegerSetting.AUTH_STATE.key, state).apply()
            } else if (username.isNotEmpty()) {
                state = STATE_USER_PASSWORD
                SettingsStore.integerMap[IntegerSetting.AUTH_STATE.key] = state
                BaseApplication.getContext().getSharedPreferences("Preference", MODE_PRIVATE).edit().putInt(IntegerSetting.AUTH_STATE.key, state).apply()
            }
        }

        val user = SettingsStore.stringMap[StringSetting.USER.key] ?: ""
        if (user.isNotEmpty()) {
            val gson = GsonHelper.create()
            authorizedUser = gson.fromJson(user, User::class.java)
        }
    }

    @Synchronized
    fun runSetPIN(listener: Listener, pin: String, userID: Int) {
        this.listener = WeakReference(listener)
        AuthorizationSetPINRunnable(pin, userID).execute(this)
    }

    @Synchronized
    fun updateRoles(updatedRoleList: ArrayList<String>) {
        authorizedUser.roles = updatedRoleList
    }

    @Synchronized
    fun save() {
        SettingsStore.stringMap[StringSetting.USERNAME.key] = username
        BaseApplication.getContext().getSharedPreferences("Preference", MODE_PRIVATE).edit().putString(StringSetting.USERNAME.key, username).apply()

        SettingsStore.integerMap[IntegerSetting.AUTH_STATE.key] = state
        BaseApplication.getContext().getSharedPreferences("Preference", MODE_PRIVATE).edit().putInt(IntegerSetting.AUTH_STATE.key, state).apply()
    }

    @Synchronized
    fun setQuickSignInState(code: String) {
        state = STATE_QUICK_SIGN_IN
        this.code = code
    }

    @Synchronized
    fun setUser(user: User) {
        authorizedUser = user
        isSessionSignedIn = true

        val gson = GsonHelper.create()
        val userJSON = gson.toJson(authorizedUser)
        SettingsStore.stringMap[StringSetting.USER.key] = userJSON
        BaseApplication.getContext().getSharedPreferences("Preference", MODE_PRIVATE).edit().putString(StringSetting.USER.key, userJSON).apply()
    }

    @Synchronized
    fun setUserStateNone() {
        state = STATE_NONE
    }

    @Synchronized
    fun setUserStatePIN(pinCode: String) {
        state = STATE_USER_PIN
        this.pinCode = pinCode
        SettingsStore.stringMap[StringSetting.PIN_CODE.key] = this.pinCode
        BaseApplication.getContext().getSharedPreferences("Preference", MODE_PRIVATE).edit().putString(StringSetting.PIN_CODE.key, this.pinCode).apply()
    }

    @Synchronized
    fun setUserStatePassword(password: String) {
        state = STATE_USER_PASSWORD
        this.password = password
        SettingsStore.stringMap[StringSetting.PASSWORD.key] = this.password
        BaseApplication.getContext().getSharedPreferences("Preference", MODE_PRIVATE).edit().putString(StringSetting.PASSWORD.key, this.password).apply()
    }

    @get:Synchronized
    val userPasswordEncoded: String get() {
        val credentials = "$username:$password"
        return "Basic ${Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP or Base64.CRLF)}"
    }

    @Synchronized
    fun setUsername(username: String) {
        this.username = username
    }

    /**
     * A full sign-out also sets state to STATE_NONE, but only in memory. The stored AUTH_STATE
     * stays as it was unless save() runs.
     */
    fun signOut(fullSignOut: Boolean) {
        clear()
        if (fullSignOut) {
            setUserStateNone()
        }
    }

    /**
     * Only an AuthorizationRunnable result carries a User. save() and the success call happen for
     * every request.
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        if (request is AuthorizationRunnable) {
            val action = request.getContentAction()
            if (action != null) {
                val obj = action.getObject()
                if (obj != null && obj is User) {
                    setUser(obj)
                }
            }
        }
        save()
        listener?.get()?.onAuthorizationSuccess()
    }

    /**
     * On authorization failure, the user, password and state are reset in memory only, and the
     * loader's error number goes to the listener.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        if (request is AuthorizationRunnable) {
            authorizedUser = User()
            password = ""
            state = STATE_NONE
        }
        listener?.get()?.onAuthorizationFailed(request.getError())
    }
}
