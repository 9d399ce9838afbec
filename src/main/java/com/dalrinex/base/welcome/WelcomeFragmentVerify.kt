/*
 * Lets the user type the code that was sent to them and uses it to sign in. The send method and
 * address come from the fragment arguments and set the message on screen. The verify button turns
 * on once six characters are typed. The button or the keyboard Go action runs
 * QuickSignInUsersRunnable, and on success its result is read from QuickSignInStore. When the
 * store holds exactly one user whose userID is not 0, the app goes straight to PIN login;
 * otherwise the typed code is passed on in a QueueItemQuickSignInUser. A resend link asks for a
 * new code with QuickSignInRequestRunnable.
 */
package com.dalrinex.base.welcome

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.dialogs.OptionsDialog
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.queue.QueueItemLoginPin
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore
import com.dalrinex.base.welcome.queue.QueueItemQuickSignInUser
import com.dalrinex.base.welcome.runnables.QuickSignInRequestRunnable
import com.dalrinex.base.welcome.runnables.QuickSignInUsersRunnable
import com.dalrinex.base.welcome.stores.QuickSignInStore
import com.dalrinex.base.welcome.util.WelcomeUtil

/**
 * Verify that the code is entered properly
 */
class WelcomeFragmentVerify : BaseFragment(), LoaderListener, View.OnClickListener, OptionsDialog.Listener {

    /**
     * Text length at which the verify button is enabled; the Go key path reaches
     * doQuickSignInCodeVerify without this check and only needs a non-empty code.
     */
    private val CODE_LENGTH: Int = 6
    /**
     * "SMS" or "EMAIL" picks the sent message; any other value leaves tvMessageSent as the layout
     * sets it, and resend then reduces sentData to digits.
     */
    private var sentType: String = ""
    private var etCode: EditText? = null
    private var tvErrorMessage: TextView? = null
    /**
     * Phone number or e-mail the code went to; onCreate overwrites it from the arguments, so a
     * value set before then is lost.
     */
    var sentData: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument bundle or key gives "", which matches neither "SMS" nor "EMAIL".
        sentType = arguments?.getString("SentType", "") ?: ""
        sentData = arguments?.getString("SentData", "") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_welcome_verify, container, false)

        etCode = v.findViewById(R.id.etCode)
        tvErrorMessage = v.findViewById(R.id.tvErrorMessage)
        val bVerifyCode = v.findViewById<Button>(R.id.bQuickSignIn)
        bVerifyCode.setOnClickListener(this)

        // Go runs verification even while the button is disabled; returning true consumes the
        // action, and other actions fall through to the default handling.
        etCode?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    doQuickSignInCodeVerify()
                    return true
                }
                return false
            }
        })

        etCode?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.d("WFPV", "etsize=" + etCode?.text?.length)
                // Enabled at 6 or more characters, so 5 is disabled and 6 or 7 are enabled; before
                // the first edit the button keeps the state from the layout.
                if (etCode?.text!!.length >= CODE_LENGTH) {
                    bVerifyCode.isEnabled = true
                    bVerifyCode.setBackgroundResource(R.drawable.button_rounded_secondary)
                } else {
                    bVerifyCode.isEnabled = false
                    bVerifyCode.setBackgroundResource(R.drawable.button_rounded_disabled)
                }
            }
        })

        val tvMessageSent = v.findViewById<TextView>(R.id.tvMessageSent)

        if (sentType == "SMS") {
            tvMessageSent.text = "SMS was sent to " + sentData
        } else if (sentType == "EMAIL") {
            tvMessageSent.text = "Email was sent to " + sentData
        }

        val tvResendCode = v.findViewById<TextView>(R.id.tvResendCode)
        tvResendCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                // Resend passes an e-mail address as it is, and only the digits of a phone number,
                // so a formatted number is reduced to its numbers first.
                val sentTo = if (sentType == "EMAIL") sentData else WelcomeUtil().getNumbersFromString(sentData)
                // On success a snackbar is shown on the fragment's root view v.
                QuickSignInRequestRunnable(sentTo).execute(object : LoaderListener {
                    override fun onLoaderSuccess(request: LoaderRunnable) {
                        SnackBarHelper.showNotification(v, "Sent code again!")
                    }

                    override fun onLoaderFailed(request: LoaderRunnable) {

                    }
                })
            }
        })


        return v
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("QSI: Request")
        (baseActivity as? BaseActivity)?.setTitleAndHome(R.string.verify_code, true)
    }

    /**
     * Sends the typed code for checking and routes to PIN login or user selection from the
     * returned users.
     */
    private fun doQuickSignInCodeVerify() {
        // An empty code only shows the error line; the wait indicator is for a code that is sent.
        if (etCode?.text.toString().length > 0) {
            waitShow("Verifying Code...")
            // The code is sent exactly as typed, without trimming.
            QuickSignInUsersRunnable(etCode?.text.toString()).execute(object : LoaderListener {
                override fun onLoaderSuccess(request: LoaderRunnable) {
                    waitHide()
                    // INVISIBLE hides the error line but keeps its space, so the layout does not
                    // shift.
                    tvErrorMessage?.visibility = View.INVISIBLE

                    // Example: one user with userID 42 stores that user's name, saves it, and
                    // queues PIN login for 42.
                    if (QuickSignInStore.getUserCount() == 1) {
                        val firstUser = QuickSignInStore.getUserAtIndex(0)
                        if (firstUser == null || firstUser.userID != 0) {
                            val user = QuickSignInStore.getUserAtIndex(0)!!
                            AuthorizationStore.setUsername(user.user)
                            // The username is saved before the PIN login item is queued, so it is
                            // stored when that item runs.
                            AuthorizationStore.save()
                            (baseActivity as? BaseActivity)?.processActionQueue(QueueItemLoginPin(true, user.userID))
                            // Returning here stops the user selection item below from also being
                            // queued.
                            return
                        }
                    }

                    (baseActivity as? BaseActivity)?.processActionQueue(QueueItemQuickSignInUser(etCode?.text.toString()))


                }

                override fun onLoaderFailed(request: LoaderRunnable) {
                    waitHide()
                    tvErrorMessage?.visibility = View.VISIBLE
                }
            })
        } else
            tvErrorMessage?.visibility = View.VISIBLE

    }

    override fun onClick(v: View) {
        if (v.id == R.id.bQuickSignIn) {
            doQuickSignInCodeVerify()
        }
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        SettingsStore[BoolSetting.QUICK_SIGN_IN_REQUESTED] = true
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        SnackBarHelper.showWarning(view, "Verifying Code Failed!")
    }

    override fun onDialogOptionSelected(tag: String, index: Int) {

    }
}
