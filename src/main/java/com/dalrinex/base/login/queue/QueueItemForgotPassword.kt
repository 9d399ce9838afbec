/*
 * Queue item whose action is a URL, built by SettingsStore from the forgot-password request path,
 * instead of a fragment.
 */
package com.dalrinex.base.login.queue

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.settings.stores.SettingsStore

class QueueItemForgotPassword : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return SettingsStore.getURL(Request.FORGOT_PASSWORD.getPath())
    }

}
