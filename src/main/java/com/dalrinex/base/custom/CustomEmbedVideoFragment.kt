/*
 * onCreateView loads the Content argument as HTML into a WebView with JavaScript on and no base
 * URL. Its chrome client adds the player's full-screen view to the activity's decor view, and
 * removes it again when the page leaves full screen. onResume logs the screen view and sets the
 * title from the Title argument.
 */
package com.dalrinex.base.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper

/**
 * Plays an embedded video given as an HTML snippet; the video may go full screen.
 */
class CustomEmbedVideoFragment : BaseFragment() {

    private var fullScreen: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_custom, container, false)
        val webView: WebView = view.findViewById(R.id.wvCustom)
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(video: View, callback: CustomViewCallback) {
                // Kept so onHideCustomView removes the same view it was given.
                fullScreen = video
                (activity?.window?.decorView as? ViewGroup)?.addView(video)
            }

            override fun onHideCustomView() {
                (activity?.window?.decorView as? ViewGroup)?.removeView(fullScreen)
                fullScreen = null
            }
        }
        // A missing Content argument loads an empty page.
        webView.loadDataWithBaseURL(null, arguments?.getString("Content", "") ?: "", "text/html", "UTF-8", null)
        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Custom: Video")
        // A missing Title argument gives an empty title.
        baseActivity?.setTitleAndHome(arguments?.getString("Title", "") ?: "", true)
    }
}
