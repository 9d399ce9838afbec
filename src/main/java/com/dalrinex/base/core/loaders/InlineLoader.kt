package com.dalrinex.base.core.loaders

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.dalrinex.base.core.Common
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.settings.stores.SettingsStore

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.util.concurrent.Executors

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException

/*
    The InlineLoader class allows for generic background processing. Useful for grouping async
    actions not requiring a user interface.
 */
abstract class InlineLoader : Runnable {

    enum class Endpoint(
        private val productionURL: String,
        private val betaURL: String,
        val post: Boolean) {

        GET("%2\$s", "%2\$s", false),
        POST("%2\$s", "%2\$s", true),

        /**
         * Format arguments are positional: %1$s is SettingsStore.url and %2$s is the action path.
         * GET and POST use the path as the whole URL, PORTAL prefixes Common.baseURL, and
         * TOUCHPOINT prefixes the settings URL.
         */
        PORTAL("https://${Common.baseURL}%2\$s", "https://${Common.baseURL}%2\$s", true),
        TOUCHPOINT("%1\$s%2\$s", "%1\$s%2\$s", true);

        //Returns the requisite URL based on the beta mode of the endpoint.
        fun getDomain(beta: Boolean = false) = if (beta) betaURL else productionURL

    }

    //Represents an action that should be processed by the loader.
    class Action(val endpoint: Endpoint = Endpoint.GET, val path: String = "", val auth:Boolean = false) {

        //Beta mode.
        var beta : Boolean = false

        //For the XDEBUG integration.
        var debug : Boolean = false

        //Optional object actions can attach after processing.
        var results : Any ? = null

        //Optional information to include.
        val form = LinkedHashMap<String, String>()
        val headers = LinkedHashMap<String, String>()

        //By default this is an unknown error.
        var error = ErrorCode.UNKNOWN

        //The content type.
        var type = ""

        //Content in binary or string form.
        var content: String = ""
        var bytes: ByteArray = byteArrayOf()

        //The action is successful if there is no error.
        fun isSuccessful(): Boolean {
            // A freshly built Action starts as UNKNOWN, so it counts as failed until process sets
            // NONE.
            return error == ErrorCode.NONE
        }

        //Tests if the content is JSON.
        fun isJSON(): Boolean = type.contains("application/json")

    }

    /**
     * Listeners notified when processing completes.
     */
    private var common : ((InlineLoader, Action) -> Unit)? = null
    private var success: ((InlineLoader, Action) -> Unit)? = null
    private var failure: ((InlineLoader, Action) -> Unit)? = null

    //Signals the receipt of messages on completion.
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                FAILURE -> {
                    common?.invoke(this@InlineLoader, last)
                    failure?.invoke(this@InlineLoader, last)
                }
                SUCCESS -> {
                    common?.invoke(this@InlineLoader, last)
                    success?.invoke(this@InlineLoader, last)
                }
            }
        }
    }

    //Maintains the list of actions to complete.
    val actions = ArrayList<Action>()

    //Tracks the status of the previous action.
    private var last : Action = Action()

    /**
     * Processes the actions in the background and notifies the listeners.
     */
    override fun run() {

        //Perform any logic before processing.
        if(onBeginProcess()) {

            //Work through the actions as a pipeline.
            for (action in actions) {
                // `last` is written on the pool thread and read on the main thread. Delivery
                // through the handler's message queue orders the two.
                last = action
                process(last)
                onActionComplete(last)

                //If the action was bad, stop processing.
                if(!action.isSuccessful())
                    // Later actions are never processed after a failure, so they keep their
                    // UNKNOWN error and empty content.
                    break
            }

        } else
            last.error = ErrorCode.NONE

        //Clean up.
        onEndProcess()

        // Listeners run on the main looper and read `last`, which is the action that stopped the
        // pipeline or the final one. With an empty action list, `last` keeps the default action,
        // whose UNKNOWN error reports FAILURE.
        handler.obtainMessage(if(last.isSuccessful()) SUCCESS else FAILURE)?.sendToTarget()

    }

    /*
        Runs the inline loader with the current listeners.
     */
    fun execute() = threadPool.execute(this)

    /*
        Sets the listeners to notify for success or failure and runs the loader.
     */
    fun execute(common : ((InlineLoader, Action) -> Unit)? = null,
                success: ((InlineLoader, Action) -> Unit)? = null,
                failure: ((InlineLoader, Action) -> Unit)? = null) {
        // The listeners stay set after the run, so a later execute() with no arguments reuses
        // them.
        this.common = common
        this.success = success
        this.failure = failure
        threadPool.execute(this)
    }

    /*
        The listeners can be set without executing the processing.
     */
    fun setListeners(common : ((InlineLoader, Action) -> Unit)? = null,
                     success: ((InlineLoader, Action) -> Unit)? = null,
                     failure: ((InlineLoader, Action) -> Unit)? = null) : InlineLoader {
        this.common = common
        this.success = success
        this.failure = failure
        return this
    }

    /**
     * Subclasses are responsible for handling the response or error.
     */
    protected abstract fun onActionComplete(response: Action)

    /**
     * Subclasses can perform initialization before processing
     */
    open fun onBeginProcess(): Boolean {
        // Returning false skips all actions and reports SUCCESS through `last`.
        return true
    }

    /**
     * Subclasses are responsible for notifications and cleaning up.
     */
    open fun onEndProcess() {}

    //Processes the REST calls and collects the results.  If the results are
    //not valid, no data is collected.
    @Suppress("DEPRECATION", "BlockingMethodInNonBlockingContext")
    private fun process(action: Action) {

        //Manage cookies automatically.
        CookieHandler.setDefault(cookieManager)

        //Add the authorization header if the call requires authorization.
        if (action.auth) {
            // This overwrites any "Authorization" header the caller set in `headers`.
            action.headers["Authorization"] = AuthorizationStore.header
        }

        //Add the xdebug section for debugging.
        if (action.debug) {
            // This replaces any "Cookie" header already set on the action.
            action.headers["Cookie"] = "XDEBUG_SESSION=PHPSTORM"
        }

        //Establish the connection.
        val format = String.format(action.endpoint.getDomain(action.beta), SettingsStore.getUrl(), action.path)

        //If POST then do not add form data to the url.
        val url =  if (action.endpoint.post)
                    URL(format)

                    //Otherwise process the form data into the url.
                else
                    URL(format + processFormData(action.form, action.endpoint.post))

        //Resolve the connection based on protocol (http or https).
        val urlConnection: HttpURLConnection =

            if (url.protocol == "https")
                url.openConnection() as HttpsURLConnection

            else
                url.openConnection() as HttpURLConnection

        //Attempt to process.
        try {

            // Allows the connection to be used for input.
            urlConnection.doInput = true

            //Add custom headers.
            if (action.headers.size > 0) {
                for (k in action.headers.keys)
                    urlConnection.setRequestProperty(k, action.headers[k])
            }

            //For POST set the form data.
            if(action.endpoint.post) {

                val data : ByteArray = processFormData(action.form, action.endpoint.post).toByteArray()
                val length = data.size

                //Allow POST methods.
                urlConnection.requestMethod = "POST"

                //Set POST properties.
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                // The header and the streaming mode both use the same `length`, so the declared
                // and the sent sizes agree.
                urlConnection.setRequestProperty("Content-Length", length.toString())
                // Fixed-length streaming must match the exact byte count written below, or the
                // request fails. `length` counts bytes, not characters.
                urlConnection.setFixedLengthStreamingMode(length)

                // Writes the form data.
                urlConnection.doOutput = true
                val outputStream = BufferedOutputStream(urlConnection.outputStream)
                outputStream.write(data, 0, length)
                outputStream.flush()

            }

            // Starts the query
            val inputStream = BufferedInputStream(urlConnection.inputStream, MAX_READ_SIZE)

            // This may be null when the server sends no Content-Type, in which case the type is
            // left empty.
            action.type = urlConnection.contentType ?: ""
            action.bytes = readBytes(inputStream)
            // The body is always decoded as UTF-8, whatever charset the Content-Type declares.
            // `bytes` keeps the raw data for binary content.
            action.content = String(action.bytes, Charset.forName("UTF-8"))
            action.error = ErrorCode.NONE

        } catch (ssl: SSLPeerUnverifiedException) {

            //SSL exception
            ssl.printStackTrace()
            // The catches go from most to least specific. SSLPeerUnverifiedException,
            // UnknownHostException and SocketTimeoutException are all IOExceptions, so moving the
            // IO catch above them would hide their codes.
            action.error = ErrorCode.SSL

        } catch (host : UnknownHostException) {

            //Host name does not exist.
            host.printStackTrace()
            action.error = ErrorCode.BAD_HOST

        } catch(timeout: SocketTimeoutException) {

            //Connection timed out.
            timeout.printStackTrace()
            action.error = ErrorCode.TIMEOUT

        } catch (io: IOException){

            //IO exception
            io.printStackTrace()
            action.error = ErrorCode.IO

        } catch (exception: Exception) {

            //Unknown exception
            exception.printStackTrace()
            action.error = ErrorCode.UNKNOWN

        } finally {

            // This runs on success and on every error. The streams are not closed separately, so
            // disconnect is what releases the socket.
            urlConnection.disconnect() // Closes the connection.

        }

    }

    /** Processes the form values into form data that can be reused in
     * any HTTP interface.
     */
    private fun processFormData(form: LinkedHashMap<String, String>, post: Boolean): String {

        //Avoid creating data if the form is empty.
        if(form.size == 0)
            return ""

        // The "?" is only added for query strings. A path that already holds a query would end up
        // with a second "?".
        val data = StringBuilder(if (post) "" else "?")

        try {
            for (field in form.keys) {
                // Only values are URL-encoded; keys are appended as they are. A null value makes
                // encode throw, and the catch then drops the whole form as "".
                data.append(field).append("=").append(URLEncoder.encode(form[field], "UTF-8")).append("&")
            }
            // This drops the trailing "&". For example, {a=1, b=x y} gives "?a=1&b=x+y" for GET,
            // or "a=1&b=x+y" for POST.
            return data.substring(0, data.length - 1)
        } catch (exception: Exception) {
            return ""
        }
    }

    //Reads the bytes.
    private fun readBytes(inputStream: BufferedInputStream): ByteArray {

        val buf = ByteArray(MAX_READ_SIZE)
        val out = ByteArrayOutputStream(MAX_READ_SIZE)

        // read returns -1 at end of stream. It can return 0, which writes nothing and loops again.
        // The output has no size cap; 4096 is only the initial buffer size.
        var len: Int = inputStream.read(buf, 0, MAX_READ_SIZE);
        while(len >= 0) {
            out.write(buf, 0, len)
            len = inputStream.read(buf, 0, MAX_READ_SIZE);
        }

        out.close()
        return out.toByteArray()

    }

    companion object {

        //Define the handler messages.
        private const val FAILURE = 0
        private const val SUCCESS = 1

        //Read buffer size
        private const val MAX_READ_SIZE = 4096

        //Persists the cookies manager
        private val cookieManager = CookieManager()

        //Manages the inline work process.
        private val threadPool = Executors.newCachedThreadPool()

    }

}
