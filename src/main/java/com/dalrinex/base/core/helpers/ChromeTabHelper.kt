package com.dalrinex.base.core.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dalrinex.base.core.activity.BaseActivity

// Opens web pages in the browser (the build has no Custom Tabs library); an empty address is ignored.
object ChromeTabHelper {
    fun showInChromeTab(context: Context?, url: String) {
        if (url.isNotEmpty())
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    // Without Custom Tabs there is no share menu, so the page opens as any other.
    fun showInChromeTabWithShare(activity: BaseActivity?, url: String, useShareMenu: Boolean, extraURLParams: String, extraLinkParams: String) =
        showInChromeTab(activity, url)
}
