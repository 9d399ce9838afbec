/*
 * Checks how the settings build the server address, what request a LoaderAction sends and which
 * error code each kind of failure becomes, and that the action queue holds items that need
 * sign-in. The second test runs a JDK HttpServer on a free local port and points the settings at
 * it. That server records each request's method, URI, content type and body in sent, so the
 * encoding can be asserted. The third test queues fragments through items whose authentication
 * flags decide whether sign-in is asked for first.
 */
package com.dalrinex.base.core

import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress

/** The rules the jobs rest on: the server address, how a LoaderAction talks to it, sign-in before the queue runs. */
class CoreRulesTest : AppTest() {

    /**
     * A bare BaseFragment subclass whose instances are compared with the top fragment by identity.
     */
    class Probe : BaseFragment()

    @Test
    fun serverAddressComesFromTheSettings() {
        SettingsStore[StringSetting.SERVER] = "grace"
        assertEquals("https://grace.server.example", SettingsStore.getUrl())
        SettingsStore[BoolSetting.USE_SSL] = false
        /**
         * With SSL off the scheme becomes http, and getURL appends the given path.
         */
        assertEquals("http://grace.server.example/Account", SettingsStore.getURL("/Account"))
        SettingsStore[BoolSetting.USE_DOMAIN] = false
        /**
         * Without the domain, the server setting is used as the host as it stands, and getBaseURL
         * returns it with no scheme.
         */
        assertEquals("http://grace" to "grace", SettingsStore.getUrl() to SettingsStore.getBaseURL())
        SettingsStore[StringSetting.SERVER] = ""
        /**
         * An empty server name gives a placeholder host instead.
         */
        assertEquals("http://<your_server>", SettingsStore.getUrl())
    }

    @Test
    fun loaderActionSendsItsFormAndTurnsFailuresIntoErrorCodes() {
        val sent = ArrayList<String>()
        // Port 0 lets the system pick a free port, which is read back from http.address.port.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { x ->
            sent += "${x.requestMethod} ${x.requestURI} ${x.requestHeaders.getFirst("Content-Type")} ${x.requestBody.reader().readText()}"
            // Fetching people answers with JSON, fetching a person stalls for a second, and every
            // other path gets a 500 with no body.
            when (x.requestURI.path) {
                "/MobileAPIv2/FetchPeople" -> {
                    x.responseHeaders.add("Content-Type", "application/json")
                    // A length of 0 sends the body chunked, of any length, while -1 below sends no
                    // body at all.
                    x.sendResponseHeaders(200, 0)
                    x.responseBody.write("{\"found\":1}".toByteArray())
                }
                "/MobileAPIv2/FetchPerson" -> Thread.sleep(1000)
                else -> x.sendResponseHeaders(500, -1)
            }
            // Closing the exchange ends the response; until then the client keeps waiting.
            x.close()
        }
        http.start()
        SettingsStore[StringSetting.SERVER] = "127.0.0.1:${http.address.port}"
        SettingsStore[BoolSetting.USE_DOMAIN] = false
        SettingsStore[BoolSetting.USE_SSL] = false

        // The space and the ampersand show the form encoding: the space becomes + and & becomes
        // %26.
        val post = LoaderAction(Request.PEOPLE_SEARCH).apply { addFormValue("data", "a b&c") }
        assertTrue(post.process() && post.isContentJSON() && post.hasNoError())
        assertEquals("POST /MobileAPIv2/FetchPeople application/x-www-form-urlencoded data=a+b%26c" to "{\"found\":1}", sent.last() to post.getContentString())

        // A runnable stops at the first failing action and reports that action's error.
        var failed: LoaderRunnable? = null
        // The runnable goes on only while onActionComplete returns true. The first action gets a
        // 500 and reports ErrorCode.IO, so the second is never sent.
        val runnable = object : LoaderRunnable() {
            override fun onBeginProcess() = true
            override fun onActionComplete(action: LoaderAction) = action.hasNoError()
            override fun onEndProcess() {}
        }
        runnable.addAction(LoaderAction(Request.PRAYER_REQUEST_SETTINGS).apply { addFormValue("data", "x") })
        runnable.addAction(LoaderAction(Request.PEOPLE_SEARCH))
        runnable.execute(object : LoaderListener {
            override fun onLoaderSuccess(request: LoaderRunnable) {}
            override fun onLoaderFailed(request: LoaderRunnable) { failed = request }
        })
        waitFor { failed != null }
        assertEquals(ErrorCode.IO.code, failed!!.error)
        // This request goes out as GET, with its form in the query string, no content type and an
        // empty body.
        assertEquals("GET /MobileAPIv2/GetUsePrayerFeedSetting?data=x null ", sent.last())

        // 200 is below the server's one-second sleep, so the call fails with TIMEOUT.
        SettingsStore[IntegerSetting.HTTP_TIMEOUT] = 200
        val slow = LoaderAction(Request.PERSON_FETCH)
        assertFalse(slow.process())
        assertEquals(ErrorCode.TIMEOUT.code, slow.error)
        http.stop(0)

        // With the domain on, the host built from this server name cannot be resolved, which gives
        // BAD_HOST.
        SettingsStore[StringSetting.SERVER] = "nosuch"
        SettingsStore[BoolSetting.USE_DOMAIN] = true
        val unknown = LoaderAction(Request.PEOPLE_SEARCH)
        assertFalse(unknown.process())
        assertEquals(ErrorCode.BAD_HOST, ErrorCode.fromInt(unknown.error))
    }

    @Test
    fun queueWaitsForSignIn() {
        setServer()
        val weak = Probe()
        val strong = Probe()
        fun item(fragment: Probe, strict: Boolean) = object : BaseQueueItem() {
            override var isAuthenticated = strict
            override var isWeakAuthenticated = !strict
            override fun getAction(activity: BaseActivity) = fragment
        }
        // A weak item asks only until the user declined quick sign-in.
        SettingsStore[BoolSetting.QUICK_SIGN_IN_DONT_REMIND] = true
        // Because quick sign-in was declined, the weak item shows its fragment without signing in.
        activity.processActionQueue(item(weak, false))
        waitFor { top === weak }

        // A strict item is held back: the quick sign-in prompt appears and the weak fragment stays
        // on top.
        activity.processActionQueue(item(strong, true))
        waitFor { shows(activity.getString(R.string.quick_sign_in)) }
        assertSame(weak, top)
        signIn()
        // Once the user is signed in, the held item runs.
        waitFor { top === strong }
    }
}
