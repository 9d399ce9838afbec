/*
 * Shows a login dialog that the user cannot dismiss. It collects a username and password, puts
 * them into AuthorizationStore and asks it to authorize. The result comes back through the
 * AuthorizationStore.Listener callbacks. The Sign In button and the keyboard Go action on the
 * password field both call doLogin, which locks both fields until a callback unlocks them. On
 * failure the error label is shown and the password is cleared. On success or cancel, the weakly
 * held DialogListenerInterface gets COMPLETE or CANCELLED, and then the dialog dismisses itself.
 */
package com.dalrinex.base.login.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.dalrinex.base.R
import com.dalrinex.base.core.interfaces.DialogListenerInterface
import com.dalrinex.base.login.store.AuthorizationStore

import java.lang.ref.WeakReference

class LoginUsernameDialog() : DialogFragment(), View.OnClickListener, AuthorizationStore.Listener {

    /**
     * Stays empty when the no-argument constructor is used, which fragment recreation requires; in
     * that case no result is reported.
     */
    private var listener = WeakReference<DialogListenerInterface?>(null)

    private var etUsername:EditText? = null
    private var etPassword:EditText? = null
    private var tvLastFailed:TextView? = null

    constructor(listener:DialogListenerInterface) : this() {
        this.listener = WeakReference(listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_login_username, container, false)

        this.etUsername = view.findViewById(R.id.etUsername)
        this.etPassword = view.findViewById(R.id.etPassword)
        this.tvLastFailed = view.findViewById(R.id.tvLastFailed)

        // Returns true only for the Go action, so every other editor action keeps its default
        // handling.
        etPassword?.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_GO -> {
                    doLogin()
                    return@setOnEditorActionListener true
                }
                else -> {
                    return@setOnEditorActionListener false
                }
            }
        }

        val bSignIn = view.findViewById<Button>(R.id.bSignIn)
        bSignIn.setOnClickListener(this)

        val bCancel = view.findViewById<Button>(R.id.bCancel)
        bCancel.setOnClickListener(this)

        return view
    }

    private fun doLogin() {
        // The fields stay locked while the request runs, so the credentials can't be edited while
        // they are being checked; both callbacks unlock them.
        etUsername?.isEnabled = false
        etPassword?.isEnabled = false

        val store = AuthorizationStore
        store.setUsername(etUsername?.text.toString())
        store.setUserStatePassword(etPassword?.text.toString())

        // Passes this dialog as the listener, so the outcome arrives in onAuthorizationFailed or
        // onAuthorizationSuccess.
        AuthorizationStore.authorize(this)
    }

    /**
     * errorNumber is not used; every failure shows the same label.
     */
    override fun onAuthorizationFailed(errorNumber:Int) {
        etUsername?.isEnabled = true
        etPassword?.isEnabled = true

        this.tvLastFailed?.visibility = View.VISIBLE

        // Keeps the username but clears the password and focuses it, so a retry only needs the
        // password typed again.
        etPassword?.setText("")
        etPassword?.requestFocus()
    }

    override fun onAuthorizationSuccess() {
        etUsername?.isEnabled = true
        etPassword?.isEnabled = true

        val dli = listener.get()
        dli?.onDialogComplete(DialogListenerInterface.Results.COMPLETE)
        this.dismiss()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bCancel -> {
                val dli = listener.get()
                dli?.onDialogComplete(DialogListenerInterface.Results.CANCELLED)
                this.dismiss()
            }
            R.id.bSignIn -> {
                doLogin()
            }
        }
    }

    /**
     * Touching outside and back presses are both ignored, so the dialog only closes through Cancel
     * or a successful login, and both of those report to the listener.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)

        this.isCancelable = false

        return dialog
    }
}
