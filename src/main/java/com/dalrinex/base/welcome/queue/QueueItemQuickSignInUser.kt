/*
 * Queue item that yields WelcomeSelectUserFragment as its action and carries the quick sign-in
 * code in its bundle.
 */
package com.dalrinex.base.welcome.queue

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.welcome.WelcomeSelectUserFragment

class QueueItemQuickSignInUser(private val code: String) : BaseQueueItem() {
    override fun getAction(activity: BaseActivity): Any = WelcomeSelectUserFragment()

    /**
     * Each call returns a new Bundle holding the code under the key QuickSignInCode.
     */
    override fun getBundle(): Bundle {
        return Bundle().apply {
            putString("QuickSignInCode", code)
        }
    }
}
