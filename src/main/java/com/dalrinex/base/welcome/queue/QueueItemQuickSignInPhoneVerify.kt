/*
 * Queue item that yields WelcomeFragmentVerify as its action and passes the constructor's send
 * type and data to it through the bundle from getBundle.
 */
package com.dalrinex.base.welcome.queue

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.welcome.WelcomeFragmentVerify

class QueueItemQuickSignInPhoneVerify(private val sentType: String, private val sentData: String) : BaseQueueItem() {
    override fun getAction(activity: BaseActivity): Any = WelcomeFragmentVerify()

    /**
     * Each call builds a new Bundle with both strings under the keys SentType and SentData.
     */
    override fun getBundle(): Bundle {
        return Bundle().apply {
            putString("SentType", sentType)
            putString("SentData", sentData)
        }
    }
}
