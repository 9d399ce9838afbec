/*
 * Turns a content deep link into a queued content request, using parts of the link as the content
 * hash. Refreshing this link does nothing.
 */
package com.dalrinex.base.content.deeplinks

import android.content.Context

import com.dalrinex.base.content.queue.QueueItemContent
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink

class ContentDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {

    override fun doRefresh(context: Context) {
        //do nothing.
    }

    /* Process all two requests */
    override fun doActionForTwo(activity: BaseActivity) {
        activity.processActionQueue(
            QueueItemContent(
                function
            )
        )
    }

    /* Process all three requests */
    override fun doActionForThree(activity: BaseActivity) {
        // Joins the two link parts with a slash, so "abc" and "x1" become the hash "abc/x1" passed
        // to the queue item.
        activity.processActionQueue(
            QueueItemContent(
                functionNoCaseChange + "/" + hash
            )
        )
    }

}
