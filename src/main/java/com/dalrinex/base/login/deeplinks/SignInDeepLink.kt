package com.dalrinex.base.login.deeplinks

import android.content.Context
import android.content.Intent
import com.dalrinex.base.LoginActivity
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink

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
     * The hash from the link is passed on as the quick sign-in code. The user list and PIN set-up run
     * in LoginActivity, as the e-mail and SMS routes do, so that their result comes back here.
     */
    private fun showQuickSignInFragment(activity: BaseActivity, code: String) {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("LoginType", "LoginQuickCode")
        intent.putExtra("QuickSignInCode", code)
        activity.startActivityForResult(intent, 1)
    }

}
