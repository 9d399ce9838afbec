/*
 * Collects a phone number and drives the quick sign-in lookup for it. The GO key or the quick
 * sign-in button calls doQuickSignInPhoneRequest, which shows a wait indicator and runs
 * QuickSignInRequestRunnable with this fragment as its listener. onLoaderSuccess and
 * onLoaderFailed both hide that indicator. On success the fragment either queues phone
 * verification or shows an OptionsDialog, and the user's choice comes back through
 * onDialogOptionSelected. The etPhoneNumber field is read when the request is sent and again
 * later, when verification is queued.
 */
package com.dalrinex.base.welcome

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.dialogs.OptionsDialog
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.queue.QueueItemLogin
import com.dalrinex.base.profile.queue.QueueItemProfileCreate
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore
import com.dalrinex.base.welcome.queue.QueueItemQuickSignIn
import com.dalrinex.base.welcome.queue.QueueItemQuickSignInPhoneVerify
import com.dalrinex.base.welcome.runnables.QuickSignInRequestRunnable
import com.dalrinex.base.welcome.util.WelcomeUtil

class WelcomeFragmentPhone: BaseFragment(), LoaderListener, View.OnClickListener, OptionsDialog.Listener {

    /**
     * Null until onCreateView runs; reads through ?.text.toString() then produce the string "null"
     * rather than failing.
     */
    private var etPhoneNumber: EditText? = null
    private var tvSignInEmail: TextView? = null
    private var tvSignInUP: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_welcome_phone, container, false)

        etPhoneNumber = view.findViewById(R.id.etPhoneNumber)
        etPhoneNumber?.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes only the GO action; any other editor action falls
                // through to default handling.
                if(actionId == EditorInfo.IME_ACTION_GO) {
                    doQuickSignInPhoneRequest()
                    return true
                }
                return false
            }
        })
        // The watcher inserts US-style separators as the user types, so the field's raw text can
        // contain punctuation.
        etPhoneNumber?.addTextChangedListener(PhoneNumberFormattingTextWatcher("US"))
        view.findViewById<Button>(R.id.bQuickSignIn).setOnClickListener(this)
        tvSignInEmail = view.findViewById(R.id.tvSignInWithEmail)
        tvSignInEmail?.setOnClickListener(this)
        tvSignInUP = view.findViewById(R.id.tvSignInWithUP)
        tvSignInUP?.setOnClickListener(this)

        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("QSI: Request")
        getBaseActivity()?.setTitleAndHome(getString(R.string.sign_in_first_cap), true)
    }

    private fun doQuickSignInPhoneRequest() {
        waitShow("Requesting One-Time Code In Link...")
        // Only the request gets the text filtered through getNumbersFromString; the verify queue
        // items get the raw, formatted field text.
        QuickSignInRequestRunnable(WelcomeUtil().getNumbersFromString(etPhoneNumber?.text.toString())).execute(this)
    }

    /**
     * Event handler for the quick sign in button and the alternative sign in links
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.bQuickSignIn -> doQuickSignInPhoneRequest()
            R.id.tvSignInWithEmail -> getBaseActivity()?.processActionQueue(QueueItemQuickSignIn())
            R.id.tvSignInWithUP -> {
                // Returns to home before queuing the login item, so login runs from the home
                // state.
                getBaseActivity()?.popToHome()
                getBaseActivity()?.processActionQueue(QueueItemLogin())
            }
        }
    }

    override fun onDialogOptionSelected(tag: String, index: Int) {
        when(tag) {
            "QuickSignInPhoneFound" -> getBaseActivity()?.processActionQueue(QueueItemQuickSignInPhoneVerify("SMS", etPhoneNumber?.text.toString()))
            "QuickSignInPhoneNotFound" -> {
                // Indices follow the order options were added in onLoaderSuccess: 0 try another
                // phone, 1 email, 2 create account, 3 return home. Index 0 has no branch, so the
                // user stays on this screen.
                when (index) {
                    1 -> getBaseActivity()?.processActionQueue(QueueItemQuickSignIn())
                    2 -> getBaseActivity()?.processActionQueue(QueueItemProfileCreate())
                    3 -> {
                        // Sets the same flag as a successful lookup before leaving for home.
                        SettingsStore.set(BoolSetting.QUICK_SIGN_IN_REQUESTED, true)
                        getBaseActivity()?.popToHome()
                    }
                }
            }
        }
    }

    /**
     * event handler for when the quick sign in request succeeds
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        // Set on every successful response, before checking whether a record was found.
        SettingsStore.set(BoolSetting.QUICK_SIGN_IN_REQUESTED, true)
        val method = "SMS"

        // Only QuickSignInRequestRunnable results are routed; any other runnable type ends after
        // the indicator is hidden and the flag is set.
        when(request) {
            // Phone lookup finished: verify the found record or offer alternatives
            is QuickSignInRequestRunnable -> {
                // A true result sends the user straight to verification by SMS, with no dialog
                // shown.
                if(request.emailFound()) {
                    getBaseActivity()?.processActionQueue(QueueItemQuickSignInPhoneVerify(method, etPhoneNumber?.text.toString()))
                } else {
                    val options = ArrayList<String>(4)
                    options.add(getString(R.string.try_another_phone))
                    options.add(getString(R.string.quick_sign_in_login_with_email))
                    options.add(getString(R.string.create_account))
                    options.add(getString(R.string.return_home))
                    val dialog = OptionsDialog()
                    dialog.title = getString(R.string.record_not_found)
                    dialog.message = getString(R.string.quick_sign_in_phone_not_found)
                    dialog.options = options
                    dialog.listener = this
                    // The tag must match the string checked in onDialogOptionSelected. If
                    // fragmentManager is null, no dialog is shown and nothing else happens.
                    fragmentManager?.let { dialog.show(it, "QuickSignInPhoneNotFound") }
                }
            }
        }
    }

    /**
     * Event handler for when the quick sign in request fails
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        // No retry is offered; the user stays on the field and can submit again.
        SnackBarHelper.showWarning(view, "Quick Sign In Request Failed!")
    }

}
