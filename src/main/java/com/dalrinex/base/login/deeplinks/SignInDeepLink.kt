package com.dalrinex.base.login.deeplinks

import android.content.Context
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.welcome.queue.QueueItemQuickSignInUser

class SignInDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {

    override fun doRefresh(context: Context) {}
    override fun doActionForTwo(activity: BaseActivity) {}
    /**
     * Only the three-part form of the link acts; refresh and the two-part form do nothing.
     */
    override fun doActionForThree(activity: BaseActivity) {
        // Only the "quick" function does anything; other values are ignored.
        when (function) {
            "quick" -> showQuickSignInFragment(activity, hash)
        }
    }

    /**
     * The hash from the link is passed on as the quick sign-in code.
     */
    private fun showQuickSignInFragment(activity: BaseActivity, code: String) {
        activity.processActionQueue(QueueItemQuickSignInUser(code))
    }

}
