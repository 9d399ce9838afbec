/*
 * Works like the authenticated URL entry but sets the weak-authentication flag, and getAction
 * returns either the url string or an AuthenticatedLinkLoader. On success the loaded result is
 * queued again as an entry of this type without authentication, which then returns it as a plain
 * url. On failure the original url is passed through SettingsStore.getURL and queued as a
 * QueueItemCustomURL without authentication, so the link still opens after a failed load.
 */
package com.dalrinex.base.custom.queue

import android.util.Log
import com.dalrinex.base.common.loaders.AuthenticatedLinkLoader
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.settings.stores.SettingsStore

class QueueItemCustomURLWeakAuth(private val title: String, private val url: String, private val authenticated: Boolean) : BaseQueueItem() {

    override var isWeakAuthenticated: Boolean = authenticated

    override fun getAction(activity: BaseActivity): Any {
        Log.d("QICUWA", "url=$url")
        return if (authenticated) {
            AuthenticatedLinkLoader(url).setListeners(null, { _, action ->
                val newQueue = QueueItemCustomURLWeakAuth(title, action.results as String, false)
                activity.processActionQueues(arrayListOf<BaseQueueItem>(newQueue))
            }, { _, _ ->
                // On failure, open the path on the rebranded host without authentication
                val newQueue = QueueItemCustomURL(title, generateWeakAuthURL(url), false)
                activity.processActionQueues(arrayListOf<BaseQueueItem>(newQueue))
            })
        } else {
            url
        }
    }

    private fun generateWeakAuthURL(passedURL: String): String {
        return SettingsStore.getURL(passedURL)
    }

}
