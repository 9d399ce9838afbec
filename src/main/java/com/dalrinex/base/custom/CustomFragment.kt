/*
 * Shows a single web page, an inline HTML string or a PDF in a WebView, set up from fragment
 * arguments that onCreate reads before onCreateView uses them. onCreateView picks the load mode,
 * and the inner WebViewClient decides which links stay in the WebView. Each finished page
 * invalidates the host's options menu, so onPrepareOptionsMenu re-checks the back and forward
 * arrows. The webView field is the state shared by the menu handlers and the client, and it stays
 * null until the view is created.
 */
package com.dalrinex.base.custom

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper

class CustomFragment : BaseFragment() {

    private var title: String = ""
    private var url: String? = null
    private var content: String? = null
    private var isPDF: Boolean = false
    private var webView: WebView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Each argument falls back to the field's current default when it is absent, so a missing
        // Title leaves the empty string and a missing IsPDF leaves false.
        title = arguments?.getString("Title", title) ?: title
        url = arguments?.getString("URL", url) ?: url
        content = arguments?.getString("Content", content) ?: content
        isPDF = arguments?.getBoolean("IsPDF", isPDF) ?: isPDF
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_custom, container, false)

        webView = view.findViewById(R.id.wvCustom)
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webView?.webViewClient = CustomWebClient()

        val url = this.url
        val content = this.content
        // Order matters here: a URL wins over content, so when both are given the content is
        // ignored, and with neither nothing is loaded.
        when {
            url != null && isPDF -> {
                // PDFs are shown through the Google Docs viewer
                webView?.settings?.javaScriptEnabled = true
                webView?.settings?.builtInZoomControls = true
                webView?.settings?.setSupportZoom(true)
                // The PDF address is percent-encoded so its own query characters stay inside the
                // url parameter; for example a=1&b=2 becomes a%3D1%26b%3D2.
                webView?.loadUrl("https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(url))
            }
            url != null -> webView?.loadUrl(url)
            // With a null base URL the HTML has no site of its own, so relative links inside
            // content do not resolve against any host.
            content != null -> webView?.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
        }

        return view
    }

    //BaseFragment Methods
    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Custom")
        // The title is set on every resume, so coming back to this fragment restores it after
        // another screen has changed it.
        baseActivity?.setTitleAndHome(title, true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.custom, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_web_back -> {
                webView?.goBack()
                true
            }
            R.id.action_web_forward -> {
                webView?.goForward()
                true
            }
            else -> false
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Before the view exists, webView is null and both items keep the enabled state that the
        // menu resource gives them.
        webView?.let { nonNullWebView ->
            menu.findItem(R.id.action_web_back).isEnabled = nonNullWebView.canGoBack()
            menu.findItem(R.id.action_web_forward).isEnabled = nonNullWebView.canGoForward()
        }
    }


    private inner class CustomWebClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Every finished page refreshes the menu, which calls onPrepareOptionsMenu again so
            // the arrows match the new history.
            updateNavigation()
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning false lets the WebView load http and https links itself; any other scheme,
            // such as mailto: or tel:, is offered to other apps.
            if (URLUtil.isNetworkUrl(url)) {
                return false
            }

            // Non-network schemes are handed to other apps
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing component and selector keeps the intent implicit, so the system
                // resolves it only by action, category and data.
                intent.component = null
                intent.selector = null
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                SnackBarHelper.showWarning(view, "Supported activity not found!", false)
            } catch (e: Exception) {
                e.printStackTrace()
                SnackBarHelper.showWarning(view, "Unknown error!", false)
            }

            // True is returned even when no app handled the link, so the WebView never tries to
            // load a non-network scheme itself.
            return true
        }

    }

    private fun updateNavigation() {
        baseActivity?.invalidateOptionsMenu()
    }

}
