/*
 * Runs the email quick sign-in screen. The Go key on the email field and the sign-in button both
 * call doQuickSignInRequest, which shows a wait message and starts QuickSignInRequestRunnable with
 * this fragment as the listener. onLoaderSuccess or onLoaderFailed then hides the wait message. On
 * success the fragment records that a quick sign-in was requested, then either queues the email
 * verification step or shows an OptionsDialog. onDialogOptionSelected maps the chosen index back
 * to an action, so the option list and the index cases must change together.
 */
package com.dalrinex.base.welcome

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.core.dialogs.OptionsDialog
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.queue.QueueItemLogin
import com.dalrinex.base.profile.queue.QueueItemProfileCreate
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore
import com.dalrinex.base.welcome.queue.QueueItemQuickSignInPhone
import com.dalrinex.base.welcome.queue.QueueItemQuickSignInPhoneVerify
import com.dalrinex.base.welcome.runnables.QuickSignInRequestRunnable

import java.util.ArrayList

class WelcomeFragment : BaseFragment(), LoaderListener, View.OnClickListener, OptionsDialog.Listener {

    /**
     * Set in onCreateView; its text is read again when the request starts and when later steps are
     * queued.
     */
    private var etEmail: EditText? = null
    private var tvSignInPhone: TextView? = null
    private var tvSignInUP: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(R.layout.fragment_welcome, container, false)

        //Find Views
        etEmail = root.findViewById(R.id.etEMail)
        etEmail?.apply {
            // Returning true consumes only the Go action; every other action returns false so the
            // field keeps its default handling.
            setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    this@WelcomeFragment.doQuickSignInRequest()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }

        root.findViewById<Button>(R.id.bQuickSignIn).setOnClickListener(this)
        tvSignInPhone = root.findViewById(R.id.tvSignInWithPhone)
        tvSignInPhone?.setOnClickListener(this)
        // The phone link stays visible only when showSMSsignin is true and the app is rebranded.
        // The !! throws if the portal settings or the flag are null.
        if (!ProfileStore.settingsMobilePortal?.showSMSsignin!!) {
            tvSignInPhone?.visibility = View.GONE
        }
        if (!SettingsStore.isRebranded()) {
            tvSignInPhone?.visibility = View.GONE
        }

        tvSignInUP = root.findViewById(R.id.tvSignInWithUP)
        tvSignInUP?.setOnClickListener(this)

        return root
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, so returning to this screen counts as another view.
        AnalyticsHelper.logScreenView("QSI: Request")

        getBaseActivity()?.setTitleAndHome(getString(R.string.sign_in_first_cap), true)
    }

    private fun doQuickSignInRequest() {
        // The wait message stays up until one of the loader callbacks calls waitHide.
        this.waitShow("Requesting Quick Sign In Link...")
        QuickSignInRequestRunnable(etEmail?.text.toString()).execute(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.bQuickSignIn -> {
                doQuickSignInRequest()
            }
            R.id.tvSignInWithPhone -> {
                getBaseActivity()?.processActionQueue(QueueItemQuickSignInPhone())
            }
            R.id.tvSignInWithUP -> {
                // Pops back to home first, so the login item is processed from the home screen
                // rather than on top of this one.
                getBaseActivity()?.popToHome()
                getBaseActivity()?.processActionQueue(QueueItemLogin())
            }
        }
    }

    override fun onDialogOptionSelected(tag: String, index: Int) {
        when (tag) {
            "QuickSignInEmailFound" -> getBaseActivity()?.processActionQueue(QueueItemQuickSignInPhoneVerify(
                "EMAIL", etEmail?.text.toString()))
            "QuickSignInEmailNotFound" -> {
                // Must test the same flag as onLoaderSuccess, because it decides which option list
                // the dialog showed.
                if(ProfileStore.settingsMobilePortal?.showSMSsignin!!) {
                    // With SMS shown, the list is try another email, phone, create account, return
                    // home. If index counts from zero, cases 1 to 3 match the last three entries.
                    // Index 0 matches nothing, so the user stays here to edit the email.
                    when (index) {
                        1 -> {
                            getBaseActivity()?.processActionQueue(QueueItemQuickSignInPhone())
                        }
                        2 -> {
                            getBaseActivity()?.processActionQueue(
                                    QueueItemProfileCreate(etEmail?.text.toString()))
                        }
                        3 -> {
                            // Sets the same flag as onLoaderSuccess before returning home, both in
                            // memory and in preferences.
                            SettingsStore.booleanMap[BoolSetting.QUICK_SIGN_IN_REQUESTED.key] = true
                            BaseApplication.getContext().getSharedPreferences("Preference", 0).edit()
                                    .putBoolean(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true).apply()
                            getBaseActivity()?.popToHome()
                        }
                    }
                }
                else{
                    // Without SMS, the list has three entries: 1 is create account and 2 is return
                    // home.
                    when (index) {
                        1 -> {
                            getBaseActivity()?.processActionQueue(
                                    QueueItemProfileCreate(etEmail?.text.toString()))
                        }
                        2 -> {
                            SettingsStore.booleanMap[BoolSetting.QUICK_SIGN_IN_REQUESTED.key] = true
                            BaseApplication.getContext().getSharedPreferences("Preference", 0).edit()
                                    .putBoolean(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true).apply()
                            getBaseActivity()?.popToHome()
                        }
                    }
                }
            }
        }
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        this.waitHide()

        // Remember that a quick sign in was requested, in memory and in preferences
        SettingsStore.booleanMap[BoolSetting.QUICK_SIGN_IN_REQUESTED.key] = true
        BaseApplication.getContext().getSharedPreferences("Preference", 0).edit()
                .putBoolean(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true).apply()

        // Only QuickSignInRequestRunnable results are handled; any other successful loader just
        // hides the wait message and sets the flag.
        if (request is QuickSignInRequestRunnable) {
            if (request.emailFound())
                getBaseActivity()?.processActionQueue(
                        QueueItemQuickSignInPhoneVerify("EMAIL", etEmail?.text.toString()))
            else {
                // The entries must stay in the same order as the index cases in
                // onDialogOptionSelected.
                val options = ArrayList<String>(3)
                if (ProfileStore.settingsMobilePortal?.showSMSsignin!!) {
                    options.add(getString(R.string.try_another_email))
                    options.add(getString(R.string.quick_sign_in_login_with_phone))
                    options.add(getString(R.string.create_account))
                    options.add(getString(R.string.return_home))
                }else {
                    options.add(getString(R.string.try_another_email))
                    options.add(getString(R.string.create_account))
                    options.add(getString(R.string.return_home))
                }

                val dialog = OptionsDialog()
                dialog.title = getString(R.string.record_not_found)
                dialog.message = getString(R.string.quick_sign_in_email_not_found)
                dialog.setOptions(options)
                dialog.listener = this
                // The dialog is shown only when a fragment manager is available. Its tag selects
                // the QuickSignInEmailNotFound branch in onDialogOptionSelected.
                fragmentManager?.let {
                    dialog.show(it,"QuickSignInEmailNotFound")
                }
            }
        }
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        this.waitHide()
        // Shows a generic warning and leaves the email field unchanged, so the user can retry.
        SnackBarHelper.showWarning(view, "Quick Sign In Request Failed!")
    }
}
