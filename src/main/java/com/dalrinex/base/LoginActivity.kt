/*
 * Picks the first sign-in step from the LoginType extra and turns how the steps end into the
 * result codes that returnResult hands back. A fresh start either queues a sign-in item through
 * processActionQueue or shows the PIN dialog. On recreation the choice is skipped, so no second
 * step is started over the screens already restored. Dialog completion, and back or up at the
 * first step, all end in returnResult.
 */
package com.dalrinex.base

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.interfaces.DialogListenerInterface
import com.dalrinex.base.login.dialogs.LoginPINDialog
import com.dalrinex.base.login.queue.QueueItemLogin
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore
import com.dalrinex.base.welcome.queue.QueueItemQuickSignIn
import com.dalrinex.base.welcome.queue.QueueItemQuickSignInPhone
import com.dalrinex.base.welcome.queue.QueueItemQuickSignInUser

/**
 * Hosts the sign-in screens that BaseActivity.showLogin* start for result 1 ("LoginType" extra):
 * 100 = signed in, 101 = cancelled, 102 = open settings (set by the screens through returnResult).
 */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState != null) return

        // A missing extra gives null and, like any unknown value, falls through to QueueItemLogin.
        when (intent.getStringExtra("LoginType")) {
            // The PIN dialog has no first-login path: a PIN still to be made starts from the password.
            "LoginPinDialog" -> if (SettingsStore[BoolSetting.FIRST_LOGIN]) processActionQueue(QueueItemLogin())
                else LoginPINDialog(this).show(supportFragmentManager, "LoginPinDialog")
            "LoginQuickEmail" -> processActionQueue(QueueItemQuickSignIn())
            "LoginQuickPhone" -> processActionQueue(QueueItemQuickSignInPhone())
            "LoginQuickCode" -> processActionQueue(QueueItemQuickSignInUser(intent.getStringExtra("QuickSignInCode") ?: ""))
            else -> processActionQueue(QueueItemLogin())
        }
    }

    override fun onDialogComplete(results: DialogListenerInterface.Results) {
        // Any result other than COMPLETE is reported as 101, the same as a cancel.
        returnResult(if (results == DialogListenerInterface.Results.COMPLETE) 100 else 101)
    }

    override fun onBackPressed() {
        // Back walks through the sign-in steps; leaving the first one cancels the sign-in.
        if (supportFragmentManager.backStackEntryCount > 1) super.onBackPressed() else returnResult(101)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves exactly like back, so at the first step it also cancels.
        onBackPressed()
        return true
    }
}
