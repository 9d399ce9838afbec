/*
 * Covers password sign-in with PIN set-up, PIN sign-in after a restart, and the forgotten-password
 * link. Each login opens through openLogin() after one of the activity's showLogin variants, and a
 * completed one is expected to make closeLogin() return 100.
 */
package com.dalrinex.base.start

import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.login.LoginFragment
import com.dalrinex.base.login.LoginPinFragment
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Password sign-in with PIN set-up, PIN sign-in, forgotten password. */
class SignInTest : AppTest() {

    @Test
    fun passwordSignInThenPinSetUp() {
        setServer()
        activity.showLoginWithUsernamePassword()
        openLogin()
        top<LoginFragment>()
        type(R.id.etUsername, user["userName"].asString)
        type(R.id.etPassword, "wrong")
        click(R.id.bLogin)
        // A wrong password keeps the form open and shows the failure text.
        waitFor { shows("Sign in failed") }

        type(R.id.etPassword, user["password"].asString)
        click(R.id.bLogin)
        top<LoginPinFragment>()
        // The two halves of this string differ, and the match error shows. In 43214321 the halves
        // are equal, and it is accepted.
        pin("12345678")
        assertTrue(shows(activity.getString(R.string.pin_match_error)))
        pin("43214321")
        assertEquals(100, closeLogin())
        assertTrue(AuthorizationStore.isSessionSignedIn && SettingsStore[BoolSetting.USE_PIN])
        // Only the length is checked: the server user record holds a 64-character pinHash, not the
        // digits.
        assertEquals(64, stub.state().userNamed(user["userName"].asString)["pinHash"].asString.length)
    }

    @Test
    fun pinSignsInAgain() {
        signIn()
        AuthorizationStore.clear() // the session ends with the process
        start()
        activity.showLogin()
        openLogin()
        // A wrong PIN shows pin_error and leaves the prompt open for another try with the right
        // one.
        pin("9999")
        waitFor { shows(activity.getString(R.string.pin_error)) }
        pin("1234")
        assertEquals(100, closeLogin())
        assertEquals(user["peopleID"].asInt, AuthorizationStore.authorizedUser.peopleID)
    }

    @Test
    fun forgotPasswordOpensTheServersPage() {
        setServer()
        activity.showLoginWithUsernamePassword()
        openLogin()
        top<LoginFragment>()
        click(R.id.bForgotPassword)
        // The page is built from the chosen server name and opened in another activity.
        assertEquals("https://$server.server.example/Account/ForgotPassword", shadowOf(activity).nextStartedActivity.dataString)
    }
}
