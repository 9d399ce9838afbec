/*
 * Base class for the app's UI tests. Before each test it resets the stub server's state, clears
 * any session left by an earlier test and starts MainActivity. After each test it waits for the
 * loaders' thread pools and the main looper to go quiet. Helpers type, click and search shown text
 * across the activity and the latest showing dialog, and tap PIN keys by tag. setServer and signIn
 * walk through the server screen and LoginActivity, swapping activity as each one comes to the
 * front.
 */
package com.dalrinex.base

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.LoginFragment
import com.dalrinex.base.login.LoginPinFragment
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.server.ServerFragment
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer
import java.util.concurrent.ThreadPoolExecutor

/**
 * Base of the app's tests: the stand-in back ends run, and MainActivity starts as on a fresh install
 * (server screen). The app's loaders answer on the main looper, so [waitFor] idles it until a condition holds.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Evaluated once per test instance, and JUnit makes a new instance for each test method.
     */
    val stub: StubServer = StubServer.start()
    /** The activity in front: MainActivity, or LoginActivity while a sign-in runs. */
    lateinit var activity: BaseActivity
    /**
     * Read again from the stub's state on each access, so it reflects the state after reset.
     */
    val seed get() = stub.state().seed()
    val server: String get() = seed.getAsJsonArray("servers")[0].asString
    /**
     * The first seeded user, whose userName and password signIn uses by default.
     */
    val user get() = seed.getAsJsonArray("users")[0].asJsonObject

    @Before
    fun launch() {
        // The reset comes before the app starts, so the app's first requests see the seeded state.
        stub.state().reset()
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()) // a device's Firebase provider does this at start
        AuthorizationStore.signOut(true) // objects outlive a test in Robolectric's class loader; a new install has no session
        start()
    }

    /** Loaders still at work finish within their test: their answers would otherwise land in the next test's looper. */
    @After
    fun settle() {
        // Reads each class's static threadPool field by reflection. It throws if the field is
        // absent or is not a ThreadPoolExecutor.
        val pools = listOf(LoaderRunnable::class.java, InlineLoader::class.java)
            .map { it.getDeclaredField("threadPool").apply { isAccessible = true }.get(null) as ThreadPoolExecutor }
        // waitFor idles the looper on every pass, so answers queued by finishing workers are
        // delivered before this holds.
        waitFor { pools.all { it.activeCount == 0 } && shadowOf(getMainLooper()).isIdle }
    }

    /** MainActivity's controller, to take it through its lifecycle as the system would. */
    lateinit var controller: ActivityController<MainActivity>

    /** Starts MainActivity with [intent] (a deep link, say) as the system would; the default is the launcher's. */
    fun start(intent: Intent? = null) {
        // setup() takes the activity through create, start and resume and makes it visible, and
        // the new controller replaces the old one.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller.get()
    }

    /**
     * Polls every 20 ms for up to timeoutMs, 10 s by default. The condition is checked after
     * idling the looper, so work posted from background threads has already run.
     */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(getMainLooper()).idle()
            if (condition()) return
            // check throws IllegalStateException once the deadline passes without the condition
            // holding.
            check(System.currentTimeMillis() < end) { "waitFor: timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Null while no fragment is on top.
     */
    val top: BaseFragment? get() = activity.topFragment

    /** Waits until the top fragment is a T and returns it. */
    inline fun <reified T> top(): T { waitFor { top is T }; return top as T }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    /**
     * Idling after the click runs the work it posted before the next step.
     */
    fun click(id: Int) { view<View>(id).performClick(); shadowOf(getMainLooper()).idle() }

    /** The shown views of the activity and of the dialog in front (snackbars and dialogs included). */
    private fun roots() = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)

    /**
     * Searches depth first and returns the first shown TextView whose text contains the string.
     * The match is case-sensitive.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.isShown && v.text.toString().contains(text) -> v
        // Children are searched in index order, and the first match in that order wins.
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Whether a shown text view (screen, dialog, snackbar) contains [text]. */
    fun shows(text: String): Boolean = roots().any { find(it, text) != null }

    /** Taps the shown text [text] (or the nearest clickable view holding it), as a finger would. */
    fun clickText(text: String) {
        var v: View? = roots().firstNotNullOfOrNull { find(it, text) } ?: error("no shown text: $text")
        // Walks up to the nearest clickable ancestor. If none exists, v ends null and the next
        // line throws.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        shadowOf(getMainLooper()).idle()
    }

    /** Types the server name on the server screen; on success the app restarts, and so does [activity]. */
    fun setServer(name: String = server) {
        // Waits until the server screen is on top before typing.
        top<ServerFragment>()
        type(R.id.etServer, name)
        click(R.id.bAccept)
        // Accepting a server finishes the current MainActivity.
        waitFor { activity.isFinishing }
        // The intent that the finishing activity started is used to build the new MainActivity,
        // which replaces both controller and activity.
        start(shadowOf(activity).nextStartedActivity)
    }

    private lateinit var main: BaseActivity
    private lateinit var loginRequest: ShadowActivity.IntentForResult

    /** Opens the LoginActivity that MainActivity has just started for a result; it becomes [activity]. */
    fun openLogin() {
        main = activity
        // This is the request MainActivity made for LoginActivity. Its intent is reused both to
        // build the login screen and to match the result later.
        loginRequest = shadowOf(main).nextStartedActivityForResult
        // LoginActivity is built from the same intent, so it receives whatever MainActivity put in
        // it.
        activity = Robolectric.buildActivity(LoginActivity::class.java, loginRequest.intent).setup().get()
    }

    /** Waits for LoginActivity to finish and hands its result to MainActivity (again [activity]); returns the result code. */
    fun closeLogin(): Int {
        waitFor { activity.isFinishing }
        // This is the code LoginActivity set before finishing.
        val code = shadowOf(activity).resultCode
        activity = main
        // Delivered with no data intent. The stored request intent lets Robolectric match it to
        // the original request code.
        shadowOf(main).receiveResult(loginRequest.intent, code, null)
        shadowOf(getMainLooper()).idle()
        return code
    }

    /** Taps PIN keys (on the PIN screen or the PIN dialog). */
    fun pin(digits: String) = digits.forEach { d ->
        var key: View? = null
        // Each digit's key is found by a tag equal to that digit. The wait is repeated per digit,
        // as the keys can change between taps.
        waitFor { key = roots().firstNotNullOfOrNull { it.findViewWithTag<View>("$d") }; key != null }
        key!!.performClick()
    }

    /** Chooses the server if none is set, then signs the seeded user in through LoginActivity and sets PIN 1234. */
    fun signIn(userName: String = user["userName"].asString, password: String = user["password"].asString) {
        // Only runs when the server screen is on top.
        if (top is ServerFragment) setServer()
        // Asks for the username and password form directly, without going through the quick
        // sign-in dialog.
        activity.showLoginWithUsernamePassword()
        openLogin()
        top<LoginFragment>()
        type(R.id.etUsername, userName)
        type(R.id.etPassword, password)
        click(R.id.bLogin)
        top<LoginPinFragment>()
        // Taps 1234 twice in a row, eight key presses in all.
        pin("12341234")
        closeLogin()
        // Waits until the session is marked signed in after MainActivity has received the result.
        waitFor { AuthorizationStore.isSessionSignedIn }
    }
}
