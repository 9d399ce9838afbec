/*
 * Queue item that gives a new LoginFingerprintFragment, along with a bundle that holds the PIN
 * passed at construction under the key "PIN".
 */
package com.dalrinex.base.login.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.login.LoginFingerprintFragment

class QueueItemLoginFingerprint(private val pin: String) : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return LoginFingerprintFragment()
    }

    override fun getBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("PIN", pin)
        return bundle
    }

}
