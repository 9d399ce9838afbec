/*
 * Walks the quick sign-in flows against the server state. The code is never known in advance:
 * sentCode() reads it from the newest outbox message. Each flow passes the same screens in order:
 * e-mail or phone entry, WelcomeFragmentVerify, an optional choice of person, then
 * LoginPinFragment. It ends with closeLogin() returning 100 and AuthorizationStore holding the
 * expected people id.
 */
package com.dalrinex.base.start

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.login.LoginPinFragment
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.welcome.WelcomeFragment
import com.dalrinex.base.welcome.WelcomeFragmentPhone
import com.dalrinex.base.welcome.WelcomeFragmentVerify
import com.dalrinex.base.welcome.WelcomeSelectUserFragment
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Quick sign-in by e-mail code, by SMS code (with a new account) and from a link. */
class QuickSignInTest : AppTest() {
    /**
     * Takes the code of the most recent outbox message, so it must run after the request or resend
     * whose code is wanted.
     */
    private fun sentCode() = stub.state().list("outbox").last().asJsonObject["code"].asString

    @Test
    fun emailCodeSignsIn() {
        setServer()
        activity.showLoginWithQuickEmail()
        openLogin()
        top<WelcomeFragment>()
        type(R.id.etEMail, "nobody@example.org")
        click(R.id.bQuickSignIn)
        // An unknown address gets the not-found message, and its try-another action has to be
        // taken before a second address can be entered.
        waitFor { shows(activity.getString(R.string.record_not_found)) }
        clickText(activity.getString(R.string.try_another_email))

        type(R.id.etEMail, "carlos@example.org")
        click(R.id.bQuickSignIn)
        top<WelcomeFragmentVerify>()
        // The outbox size is kept before the resend, so the wait can prove that exactly one new
        // message was sent, to the same address.
        val sent = stub.state().list("outbox").size()
        click(R.id.tvResendCode)
        waitFor { shows("Sent code again!") && stub.state().list("outbox").size() == sent + 1 }
        assertEquals("carlos@example.org", stub.state().list("outbox").last().asJsonObject["to"].asString)
        // A wrong code must show the error view while the verify screen stays; the right code
        // follows.
        type(R.id.etCode, "WRONG1")
        click(R.id.bQuickSignIn)
        waitFor { view<View>(R.id.tvErrorMessage).isShown }
        type(R.id.etCode, sentCode())
        click(R.id.bQuickSignIn)
        top<LoginPinFragment>()
        // From here the flow continues at the PIN screen, and the session must belong to people id
        // 201.
        pin("12121212")
        assertEquals(100, closeLogin())
        assertEquals(201, AuthorizationStore.authorizedUser.peopleID)
    }

    @Test
    fun smsCodeCreatesTheAccount() {
        setServer()
        activity.showLoginWithQuickPhone()
        openLogin()
        top<WelcomeFragmentPhone>()
        type(R.id.etPhoneNumber, "(615) 555-0102")
        click(R.id.bQuickSignIn)
        top<WelcomeFragmentVerify>()
        // An empty code sent through the keyboard action is refused on the device: the error shows
        // and no verification message appears.
        view<EditText>(R.id.etCode).onEditorAction(EditorInfo.IME_ACTION_GO) // no code yet
        assertTrue(view<View>(R.id.tvErrorMessage).isShown && !shows("Verifying Code..."))
        type(R.id.etCode, sentCode())
        click(R.id.bQuickSignIn)
        // This phone number leads to a choice of person, and the person picked decides the
        // signed-in people id, 102 here.
        top<WelcomeSelectUserFragment>()
        waitFor { shows("Mary Smith") }
        clickText("Mary Smith")
        top<LoginPinFragment>()
        pin("56785678")
        assertEquals(100, closeLogin())
        assertEquals(102, AuthorizationStore.authorizedUser.peopleID)
    }

    @Test
    fun linkListsThePeopleOfItsCode() {
        setServer()
        // The quick code and its two people ids go straight into server state, so the link
        // resolves without any request step.
        stub.state().list("quickCodes").add(JsonParser.parseString("""{"code": "LINK42", "peopleIDs": [101, 102]}"""))
        // The link is built from the app's own deep_link string with the BROWSABLE category, as a
        // browser would send it, and start() relaunches the activity with it.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("https://${activity.getString(R.string.deep_link)}/signin/quick/LINK42"))
            .addCategory(Intent.CATEGORY_BROWSABLE))
        waitFor { shadowOf(activity).peekNextStartedActivityForResult()?.requestCode == 1 } // not the server screen's restart
        openLogin()
        top<WelcomeSelectUserFragment>()
        waitFor { shows("John Smith") && shows("Mary Smith") }
        clickText("John Smith")
        top<LoginPinFragment>()
        pin("34563456")
        assertEquals(100, closeLogin())
        // After a link sign-in the session flag must be set and the activity must still be
        // running.
        assertTrue(AuthorizationStore.isSessionSignedIn && !activity.isFinishing)
    }
}
