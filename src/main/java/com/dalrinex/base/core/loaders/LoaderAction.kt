/*
 * Sends one HTTP request described by a Request and keeps the response bytes, content type and an
 * error code for the caller. A constructor sets the request and substitutions and may add an
 * Authorization header. Callers can then add form values or headers and call process(). process()
 * builds the URL, sends form values as a query string for GET or as a urlencoded body for POST,
 * and reads the whole response into content. Each failure is mapped from its exception to an
 * ErrorCode and process() returns false; one CookieManager in the companion holds cookies for
 * every instance.
 */
package com.dalrinex.base.core.loaders

import android.util.Log

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.stores.SettingsStore

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException

class LoaderAction
{
    companion object {
        private const val MAX_READ_SIZE = 2048
        /**
         * Because this lives in the companion and process() installs it as the default
         * CookieHandler, cookies from one request are sent with later requests from any
         * LoaderAction.
         */
        private val cookieManager: CookieManager = CookieManager()
    }

    val request: Request
    @get:JvmName("objectValue")
    var `object` : Any? = null
    var content: ByteArray? = null
    private val form = LinkedHashMap<String, String>()
    private val headers = LinkedHashMap<String, String>()
    // Left empty when the single-argument constructor is used, so getFirstSubstitute() then
    // returns "".
    private var substitutions:Array<String> = arrayOf()
    @set:JvmName("assignError")
    var error:Int = ErrorCode.NONE.code
    var contentType: String = ""

    // This constructor adds the Authorization header when the request uses auth.
    internal constructor(request: Request, substitutions: Array<String>)
    {
        this.request = request
        this.substitutions = substitutions
        if(request.useAuth())
            addHeaderValue("Authorization", AuthorizationStore.header)

        request.usePHPStorm()
    }

    internal constructor(request: Request)
    {
        this.request = request
        if(request.useAuth())
            addHeaderValue("Authorization", AuthorizationStore.header)

        request.usePHPStorm()
    }

    fun getContentLength(): Int = content?.size ?: 0

    // Kotlin callers read both contentString and getContentString(), isContentJSON and isContentJSON().
    @get:JvmName("contentStringValue")
    val contentString: String get() = getContentString()

    fun getContentString(): String
    {
        if(content != null)
        {
            try
            {
                // content is a var, so it cannot be smart-cast; the null check just above is what
                // guards the !!.
                return String(content!!, charset("UTF-8"))
            }
            catch (e: UnsupportedEncodingException)
            {
                e.printStackTrace()
            }
        }
        return ""
    }

    fun getFirstSubstitute():String
    {
        if(substitutions.isNotEmpty())
        {
            return substitutions[0]
        }
        return ""
    }

    // These are substring checks, so a header such as "application/json; charset=utf-8" also
    // counts as JSON.
    fun isContentImage(): Boolean = contentType.contains("image/")
    fun isContentJSON(): Boolean = contentType.contains("application/json")

    @get:JvmName("contentJSON")
    val isContentJSON: Boolean get() = isContentJSON()

    fun getObject(): Any? = `object`

    fun setError(code: Int) { error = code }

    // Writing a name that is already present replaces its value but keeps its first position,
    // because LinkedHashMap keeps the order in which keys were first added.
    private fun addHeaderValue(name: String, value: String)
    {
        headers[name] = value
    }

    fun addFormValue(name: String, value: String)
    {
        form[name] = value
    }

    fun hasNoError(): Boolean
    {
        return error == ErrorCode.NONE.code
    }

    fun forceBasicLogin()
    {
        // Headers are keyed by name, so this replaces any Authorization value the constructor set.
        addHeaderValue("Authorization", AuthorizationStore.userPasswordEncoded);
    }

    fun forcePrivacy(instanceid: String)
    {
        addHeaderValue("InstanceId", instanceid)
    }

    fun process(): Boolean
    {
        CookieHandler.setDefault(cookieManager)
        var urlConnection: HttpURLConnection? = null
        val request_time = System.currentTimeMillis()

        try
        {
            Log.i("LoaderRequest", "URL: ${request.getPath(substitutions)}")

            //Set the timeout to the settings value
            val timeout = SettingsStore[IntegerSetting.HTTP_TIMEOUT]

            // When the host is not used, the path from the Request has to be a full URL, or URL()
            // below throws and the error becomes IO.
            var requestURL = if(request.useHost()) SettingsStore.getUrl() else ""

            // For GET the query string is appended, e.g. path "/items" with form {a=1, b="x y"}
            // gives "/items?a=1&b=x+y"; for POST the form goes into the body instead.
            requestURL += if(!request.isPost)
            {
                "${request.getPath(substitutions)}${processFormData()}"
            }
            else
            {
                request.getPath(substitutions)
            }

            val url= URL(requestURL)
            if (url.protocol == "https")
            {
                urlConnection = url.openConnection() as HttpsURLConnection
            } else
            {
                urlConnection = url.openConnection() as HttpURLConnection
            }

            urlConnection.connectTimeout = timeout
            urlConnection.readTimeout = timeout
            urlConnection.doInput = true;
            if(headers.size > 0)
            {
                headers.keys.forEach {
                    urlConnection.setRequestProperty(it, headers[it])
                }
            }

            if(request.isPost)
            {
                val postData = processFormData()
                val postDataBytes = postData.toByteArray()
                val postDataLength = postDataBytes.size

                urlConnection.requestMethod = "POST"
                urlConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Content-Length", postDataLength.toString())
                // The length is the byte count, not the character count, and it must match what is
                // written below or the stream fails.
                urlConnection.setFixedLengthStreamingMode(postDataLength)

                urlConnection.doOutput = true

                val os = BufferedOutputStream(urlConnection.outputStream)
                os.write(postDataBytes, 0, postDataLength)
                os.flush()
            }

            // Opening the input stream is what sends the request and waits for the reply; for HTTP
            // error statuses HttpURLConnection throws an IOException here, which ends up as
            // ErrorCode.IO.
            val inputStream = BufferedInputStream(urlConnection.inputStream, MAX_READ_SIZE);
            contentType = urlConnection.contentType ?: ""


            readBytes(inputStream)
        }
        catch (sslEx: SSLPeerUnverifiedException)
        {
            Log.i("SSLPeerUnverifiedExcept", "Exception")
            sslEx.printStackTrace()
            error = ErrorCode.SSL.code
            return false
        }
        catch (hostEx: java.net.UnknownHostException)
        {
            Log.i("UnknownHostException", "Exception")
            hostEx.printStackTrace()
            error = ErrorCode.BAD_HOST.code
            return false
        }
        catch (timeout: java.net.SocketTimeoutException)
        {
            Log.i("SocketTimeoutException", "Exception")
            timeout.printStackTrace()
            error = ErrorCode.TIMEOUT.code
            return false
        }
        catch (ex: IOException)
        {
            Log.i("IOException", "Exception")

            ex.printStackTrace()
            error = ErrorCode.IO.code
            return false
        }
        catch (ex: Exception)
        {
            ex.printStackTrace()
            error = ErrorCode.UNKNOWN.code
            return false
        }
        finally
        {
            // Runs on both the success path and the early returns in the catch blocks, so the
            // connection is always released.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        Log.i("LoaderAction", "Request time: ${System.currentTimeMillis() - request_time}")
        return true
    }

    private fun processFormData(): String
    {
        if(form.size == 0)
            return ""

        // Each pair is followed by "&", and the last "&" is cut off at the end, e.g. {a=1} gives
        // "?a=1" for GET and "a=1" for POST.
        var requestData = StringBuilder(if (request.isPost) "" else "?")

        form.keys.forEach {
            try
            {
                requestData.append(it).append("=")
                        .append(URLEncoder.encode(form[it], "UTF-8"))
                        .append("&")
            }
            catch (ex:Exception)
            {
                // forEach is inline, so this return leaves processFormData itself; one encoding
                // failure drops all form data, not just that field.
                return ""
            }
        }
        return requestData.substring(0, requestData.length-1)
    }

    private fun readBytes(inputStream: BufferedInputStream)
    {
        // read() returns -1 only at end of stream, so the loop copies every chunk of up to
        // MAX_READ_SIZE bytes; a read of 0 bytes just loops again. content is replaced, not
        // appended to.
        val buffer = ByteArray(MAX_READ_SIZE)
        val byteArrayOutputStream = ByteArrayOutputStream(MAX_READ_SIZE)
        var bytesRead = inputStream.read(buffer, 0, MAX_READ_SIZE)

        while (bytesRead >= 0)
        {
            byteArrayOutputStream.write(buffer, 0, bytesRead)
            bytesRead = inputStream.read(buffer, 0, MAX_READ_SIZE)
        }

        content = byteArrayOutputStream.toByteArray()
        byteArrayOutputStream.close()
    }
}
