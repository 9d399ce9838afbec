/*
 * Opens a web address in a Custom Tab with default styling, either bare or with an extra menu item
 * that opens the system chooser to share text. Both entry points return without doing anything
 * when the context or activity is null or the address is empty, so callers need not check first.
 * The address is parsed as given, with no encoding.
 */
package com.dalrinex.base.core.helpers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.dalrinex.base.R
import com.dalrinex.base.content.util.ContentUtil
import com.dalrinex.base.core.activity.BaseActivity

// Opens web pages in a Custom Tab; an empty address is ignored.
object ChromeTabHelper {
    fun showInChromeTab(context: Context?, url: String) {
        if (context != null && url.isNotEmpty())
            CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
    }

    // The share item sends the content's deep link, with the content's name as the subject.
    fun showInChromeTabWithShare(activity: BaseActivity?, url: String, useShareMenu: Boolean, extraURLParams: String, extraLinkParams: String) {
        if (activity == null || url.isEmpty()) return
        val builder = CustomTabsIntent.Builder()
        if (useShareMenu) {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, ContentUtil().generateDeeplink(extraURLParams))
                .putExtra(Intent.EXTRA_SUBJECT, extraLinkParams)
            // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one pending intent
            // and overwrites its extras with this share's text and subject. FLAG_IMMUTABLE stops
            // the tab from changing the chooser intent.
            builder.addMenuItem(activity.getString(R.string.share),
                PendingIntent.getActivity(activity, 0, Intent.createChooser(send, null), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        }
        builder.build().launchUrl(activity, Uri.parse(url))
    }
}
