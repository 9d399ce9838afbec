/*
 * Shows a login screen, passes the entered username and password to AuthorizationStore and reacts
 * to its callbacks. onResume prefills the saved username and puts focus and the keyboard on
 * whichever field still needs input. The login button and the keyboard's Go action both run
 * doLogin, which shows a wait dialog before authorizing with this fragment as the listener. Each
 * callback hides that dialog: failure clears the password and shows a notice, while success either
 * moves to the PIN step on a first login or returns result 100. The other two buttons only queue
 * the forgot-password or profile-creation flow.
 */
package com.dalrinex.base.login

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
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.login.queue.QueueItemForgotPassword
import com.dalrinex.base.login.queue.QueueItemLoginPin
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.profile.queue.QueueItemProfileCreate
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

class LoginFragment : BaseFragment(), View.OnClickListener, AuthorizationStore.Listener {

    /**
     * These view fields are set in onCreateView, and every later use goes through a safe call.
     */
    private var etUsername: EditText? = null
    private var etPassword: EditText? = null
    private var tvLastFailed: TextView? = null

    // View Creation

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)

        etUsername = view.findViewById(R.id.etUsername)
        etPassword = view.findViewById(R.id.etPassword)
        tvLastFailed = view.findViewById(R.id.tvLastFailed)

        // Set up enter action for the password field
        etPassword?.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when(actionId) {
                    // Only IME_ACTION_GO is consumed; returning false for any other action leaves
                    // it to the default handling.
                    EditorInfo.IME_ACTION_GO
                        -> { doLogin(); return true }
                    else -> return false
                }
            }
        })

        // Button click listeners
        view.findViewById<Button>(R.id.bLogin).setOnClickListener(this)
        view.findViewById<Button>(R.id.bCreateAccount).setOnClickListener(this)
        view.findViewById<Button>(R.id.bForgotPassword).setOnClickListener(this)

        return view
    }

    // View Life Cycle

    override fun onResume() {
        super.onResume()

        // Log
        AnalyticsHelper.logScreenView("Login: Password")

        // Set the title
        baseActivity?.setTitle(R.string.sign_in)

        // Prefill the saved username, if any
        val username = SettingsStore.stringMap[StringSetting.USERNAME.key] ?: ""
        // A missing or empty saved username focuses the username field; a saved username such as
        // "ana" is filled in and the password field takes focus instead.
        if (username.isEmpty()) { etUsername?.requestFocus(); baseActivity?.keyboardShow(etUsername) }
        else { etUsername?.setText(username); etPassword?.requestFocus(); baseActivity?.keyboardShow(etPassword) }
    }

    // Event Handlers

    private fun doLogin() {
        // Show wait dialog
        baseActivity?.waitShow("Logging in...")

        // Set username, password, and authorize
        AuthorizationStore.apply {
            // Both values are set before authorize runs; authorize takes this fragment as its
            // listener, so the outcome arrives in one of the two callbacks below.
            setUsername(etUsername?.text.toString())
            setUserStatePassword(etPassword?.text.toString())
            authorize(this@LoginFragment)
        }
    }

    // Authorization Store Listener

    override fun onAuthorizationFailed(errorNumber: Int) {
        // Hide the wait dialog
        baseActivity?.waitHide()
        // Show the last failed notice
        tvLastFailed?.visibility = View.VISIBLE
        // Wipe out the password and give focus
        etPassword?.setText("")
        // The same handling runs whatever the error number is.
        etPassword?.requestFocus()
    }

    override fun onAuthorizationSuccess() {
        // Hide the wait dialog
        baseActivity?.waitHide()

        // On first login, enable the location check and continue to the PIN step
        val firstLogin = SettingsStore.booleanMap[BoolSetting.FIRST_LOGIN.key] ?: false
        // A missing FIRST_LOGIN key counts as false, so it takes the returning-user path.
        if (firstLogin) {
            SettingsStore.booleanMap[BoolSetting.LOCATION_CHECK.key] = true
            // The flag is written both to the in-memory map and to the "Preference" file in
            // private mode, so it outlasts the process; apply writes it in the background.
            BaseApplication.getContext().getSharedPreferences("Preference", 0).edit()
                    .putBoolean(BoolSetting.LOCATION_CHECK.key, true).apply()
            baseActivity?.processActionQueue(QueueItemLoginPin(true))
        } else
            baseActivity?.returnResult(100)
    }



    // OnClick Listener

    override fun onClick(v: View) {
        // Clicks from any other view id fall through without doing anything.
        when (v.id) {
            // Open the forgot password flow
            R.id.bForgotPassword -> baseActivity?.processActionQueue(QueueItemForgotPassword())
            // Launch profile creation
            R.id.bCreateAccount -> baseActivity?.processActionQueue(QueueItemProfileCreate())
            // Perform the authorization action
            R.id.bLogin -> doLogin()
        }
    }

}
