/*
 * Turns this deep link into navigation: doActionForTwo queues the options screen for the link's
 * functionInt, while doActionForThree and doRefresh do nothing.
 */
package com.dalrinex.base.options.deeplinks

import android.content.Context
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.options.queue.QueueItemOptions

class OptionsDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {
    override fun doActionForTwo(activity: BaseActivity) {
        // QueueItemOptions stores the empty title, the option number and the true deeplink flag in
        // its bundle under Title, Option and Deeplink, for OptionsFragment to read.
        activity.processActionQueue(QueueItemOptions("", this.functionInt, true))
    }
    override fun doActionForThree(activity: BaseActivity) { }

    override fun doRefresh(context: Context) { }
}
