/*
 * Holds welcome-screen helpers: digit extraction and the dialog offering the ways to sign in. Each
 * choice pairs a label resource with its action in one list, so labels and dispatch always share
 * an order.
 */
package com.dalrinex.base.welcome.util

import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.dialogs.OptionsDialog
import com.dalrinex.base.core.interfaces.DialogListenerInterface
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore

class WelcomeUtil {

    /**
     * Keeps only the digits, in order. For example, "+1 (22) 33-44" gives "1223344", and text with
     * no digits gives "".
     */
    fun getNumbersFromString(text: String): String = text.filter { it.isDigit() }

    /**
     * Offers the ways to sign in; "no thanks" is left out when the sign-in is required.
     */
    fun getQuickSignInDialog(activity: BaseActivity, listener: DialogListenerInterface, forceLogin: Boolean) {
        val choices = ArrayList<Pair<Int, () -> Unit>>()
        choices.add(R.string.quick_sign_in_login_with_email to { activity.showLoginWithQuickEmail() })
        // A null setting counts as off, so the phone choice is shown only when it is explicitly
        // true.
        if (ProfileStore.settingsMobilePortal.showSMSsignin == true)
            choices.add(R.string.quick_sign_in_login_with_phone to { activity.showLoginWithQuickPhone() })
        choices.add(R.string.sign_in_with_username_password to { activity.showLoginWithUsernamePassword() })
        if (!forceLogin)
            choices.add(R.string.quick_sign_in_no_thanks to { listener.onDialogComplete(DialogListenerInterface.Results.CANCELLED) })

        val dialog = OptionsDialog()
        dialog.title = activity.getString(R.string.quick_sign_in)
        dialog.message = activity.getString(R.string.quick_sign_in_text, activity.getString(R.string.app_name))
        // Labels are made from the same list that dispatch uses, so option index i always runs
        // choices[i].
        dialog.options = ArrayList(choices.map { activity.getString(it.first) })
        // The dialog cannot be cancelled, so it closes only through one of the options.
        dialog.isCancelable = false
        dialog.listener = object : OptionsDialog.Listener {
            override fun onDialogOptionSelected(tag: String, index: Int) {
                // BaseActivity.showLogin cleared the flag before asking; the dialog is answered now.
                activity.showLoginSetting = true
                // Recorded for every choice, "no thanks" included.
                SettingsStore[BoolSetting.QUICK_SIGN_IN_REQUESTED] = true
                // For example, with phone sign-in off and login not forced, the options are
                // e-mail, username/password and no thanks, so index 1 opens username/password.
                choices[index].second()
            }
        }
        dialog.show(activity.supportFragmentManager, "QuickSignIn")
    }
}
