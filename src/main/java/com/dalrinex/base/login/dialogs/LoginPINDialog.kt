/*
 * Shows a four-digit PIN pad and logs the user in with either the typed PIN or a PIN recovered
 * through a fingerprint scan. Key taps build currentPin, and updateDigits mirrors its length onto
 * four indicator views. When four digits are reached, doLogin hashes the PIN and hands it to
 * AuthorizationStore, whose callbacks close the dialog or show an error. The fingerprint path
 * starts in onResume and is cancelled in onPause; a successful scan decrypts the stored PIN and
 * then follows the same doLogin path.
 */
package com.dalrinex.base.login.dialogs

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.fingerprint.FingerprintAuthentication
import com.dalrinex.base.core.fingerprint.FingerprintHelper
import com.dalrinex.base.core.helpers.HexHelper
import com.dalrinex.base.core.interfaces.DialogListenerInterface
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

import java.lang.ref.WeakReference
import java.security.MessageDigest

import javax.crypto.Cipher

/**
 * A Dialog that Allows the user to authenticate with a PIN and (If applicable) a Fingerprint.
 */
class LoginPINDialog : DialogFragment, View.OnClickListener, AuthorizationStore.Listener, FingerprintAuthentication.Callback {

    /**
     * Held weakly so the dialog does not keep its caller alive. With the empty constructor it
     * stays empty, and every listener.get()?. call then reports nothing.
     */
    private var listener: WeakReference<DialogListenerInterface?> = WeakReference(null)
    /**
     * Digits entered so far, oldest first. The error and confirm states reset it to empty, but a
     * successful login does not.
     */
    private var currentPin = ""

    /**
     * Four indicator views in entry order. An indicator is enabled exactly when its digit has been
     * entered.
     */
    private var digits: Array<View?> = arrayOfNulls(4)

    private var llWait: LinearLayout? = null
    private var tvLoginStatus: TextView? = null

    private var ivFingerprint: ImageView? = null
    /**
     * Recreated on each onResume that meets the fingerprint conditions, and stays null otherwise.
     */
    private var fingerprintAuthentication: FingerprintAuthentication? = null

    // Empty constructor is required for DialogFragment
    constructor() : super()

    /**
     * Constructor for callers that want the CANCELLED or COMPLETE result.
     */
    constructor(listener: DialogListenerInterface) : super() {
        this.listener = WeakReference(listener)
    }

    /**
     * Turns off both outside-touch and back-button dismissal. The dialog can then close only
     * through the cancel button or a successful authorization.
     */
    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Create Dialog
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)

        // Disallow Cancel
        dialog.setCanceledOnTouchOutside(false)
        // Set on the fragment rather than the dialog so the back key is also ignored.
        isCancelable = false

        // Return the Dialog
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the Dialog
        val view = inflater.inflate(R.layout.dialog_login_pin, container, false)

        // Status views can stay null if the layout lacks them, which is why every later use is
        // null-safe.
        llWait = view.findViewById(R.id.llWait)
        tvLoginStatus = view.findViewById(R.id.tvLoginStatus)

        digits[0] = view.findViewById(R.id.vDigit1)
        digits[1] = view.findViewById(R.id.vDigit2)
        digits[2] = view.findViewById(R.id.vDigit3)
        digits[3] = view.findViewById(R.id.vDigit4)

        // Set Button Onclicks
        view.findViewById<LinearLayout>(R.id.llZero).setOnClickListener(this)
        // Each digit layout must carry its digit as a String tag, because onClick casts view.tag
        // to String. A missing tag would throw there.
        view.findViewById<LinearLayout>(R.id.llOne).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llTwo).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llThree).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llFour).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llFive).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llSix).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llSeven).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llEight).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llNine).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.ivBackspace).setOnClickListener(this)

        // Cancel Button Onclick
        view.findViewById<Button>(R.id.bCancel).setOnClickListener(this)

        // Fingerprint Button
        ivFingerprint = view.findViewById(R.id.ivFingerprint)


        // Return the View
        setStatusState(STATUS_STATE_LOGIN)
        // Picks the initial prompt, which mentions fingerprints only when they are enabled, and
        // clears all four indicators.
        return view
    }

    override fun onResume() {
        super.onResume()

        // Set the Dialog's Size
        val w = resources.getDimensionPixelSize(R.dimen.dialogWidth)
        val h = resources.getDimensionPixelSize(R.dimen.dialogHeight)
        // Sized from dimension resources each time the dialog resumes, after its window exists.
        dialog?.window?.setLayout(w, h)

        // The scan starts only on a compatible device with the setting enabled and a stored IV. An
        // empty IV string skips fingerprint login completely.
        if (FingerprintHelper.isFingerprintCompatible()
                && SettingsStore[BoolSetting.USE_FINGERPRINT]
                && SettingsStore[StringSetting.ENCRYPTED_PIN_IV].isNotEmpty()) {

            // The stored value is Base64 without line wrapping and is passed to startDecrypt
            // as-is.
            val encryptedPin = Base64.decode(SettingsStore[StringSetting.ENCRYPTED_PIN_IV], Base64.NO_WRAP)
            fingerprintAuthentication = FingerprintAuthentication(this)
            fingerprintAuthentication?.startDecrypt(encryptedPin)
        }
    }

    override fun onPause() {
        super.onPause()

        // The scan is cancelled only on API 23 and above, the first level with the platform
        // fingerprint API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintAuthentication?.cancel()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bCancel -> {
                // Reports CANCELLED before dismissing so the listener hears the result even as the
                // dialog closes.
                listener.get()?.onDialogComplete(DialogListenerInterface.Results.CANCELLED)
                dismiss()
            }

            R.id.ivBackspace -> {
                animateBackground(view)

                // Backspace
                if (currentPin.isNotEmpty()) {
                    // Drops the last digit, for example "372" becomes "37". On an empty PIN it
                    // only plays the pulse.
                    currentPin = currentPin.substring(0, currentPin.length - 1)
                    updateDigits()
                }
            }

            // All the Numbers
            R.id.llZero, R.id.llOne, R.id.llTwo, R.id.llThree, R.id.llFour, R.id.llFive, R.id.llSix, R.id.llSeven, R.id.llEight, R.id.llNine -> {
                animateBackground(view)

                // Appends the tapped digit, for example "37" plus tag "5" gives "375".
                currentPin += view.tag as String

                updateDigits()

                // Logs in automatically on the fourth digit, so there is no submit button.
                if (currentPin.length >= 4) doLogin()
            }
        }
    }

    /**
     * Each state sets the status text and colour, and some also clear currentPin. The final
     * updateDigits call keeps the indicators in step with the PIN.
     */
    private fun setStatusState(statusState: Int) {

        when (statusState) {
            // Indicate First Login
            STATUS_STATE_FIRST_LOGIN -> {

                tvLoginStatus?.setText(R.string.first_login_desc)
                tvLoginStatus?.setTextColor(Common.colorBlack)
                ivFingerprint?.visibility = View.INVISIBLE
            }

            // Indicate a Login
            STATUS_STATE_LOGIN -> {

                // Matches the first two conditions in onResume but not the IV check, so the
                // fingerprint icon can show when no scan was started.
                val usingFingerprint: Boolean = FingerprintHelper.isFingerprintCompatible()
                        && SettingsStore[BoolSetting.USE_FINGERPRINT]

                when {
                    usingFingerprint -> {
                        tvLoginStatus?.setText(R.string.use_fingerprint_or_enter_pin)
                        tvLoginStatus?.setTextColor(Common.colorBlack)
                        ivFingerprint?.visibility = View.VISIBLE
                    }

                    else             -> {
                        tvLoginStatus?.setText(R.string.enter_pin)
                        tvLoginStatus?.setTextColor(Common.colorBlack)
                        ivFingerprint?.visibility = View.INVISIBLE
                    }
                }
            }

            // Success Setting Pin
            STATUS_STATE_PIN_SET         -> {
                currentPin = ""
            }

            // Prompt for Confirmation
            STATUS_STATE_PIN_CONFIRM     -> {
                currentPin = ""
                tvLoginStatus?.setText(R.string.confirm_pin)
                tvLoginStatus?.setTextColor(Common.colorBlack)
            }

            // Display Pin Errors
            STATUS_STATE_PIN_ERROR       -> {
                currentPin = ""
                tvLoginStatus?.setText(R.string.pin_error)
                tvLoginStatus?.setTextColor(Common.colorRed)
            }

            // Display Pin Match Errors
            STATUS_STATE_PIN_MATCH_ERROR -> {
                currentPin = ""
                tvLoginStatus?.setText(R.string.pin_match_error)
                tvLoginStatus?.setTextColor(Common.colorRed)
            }

            // Display Fingerprint Errors
            STATUS_STATE_FINGERPRINT_ERROR -> {
                // Keeps the current text colour and currentPin, so any digits already typed stay
                // entered.
                tvLoginStatus?.setText(R.string.fingerprint_failed_please_try_again)
            }
        }

        updateDigits()
    }

    private fun updateDigits() {

        // Clamped to 0..4 to stay inside the four-entry array. For example, length 2 enables
        // indicators 0 and 1 and disables 2 and 3.
        var numPinDigits: Int = currentPin.length

        if (numPinDigits > 4) numPinDigits = 4
        else if (numPinDigits < 0) numPinDigits = 0

        // Enable all the Entered Digits
        for (i in 0 until numPinDigits) {
            digits[i]?.isEnabled = true
        }

        // Disable all the Non Entered Digits
        for (i in numPinDigits..3) {
            digits[i]?.isEnabled = false
        }
    }

    private fun animateBackground(view: View) {
        // Pulse Background
        val backgroundAnimator = ValueAnimator.ofObject(ArgbEvaluator(), Common.colorSecondary, Color.TRANSPARENT)
        // A 200 ms fade from the secondary colour to transparent gives touch feedback on the
        // tapped key.
        backgroundAnimator.duration = 200
        backgroundAnimator.addUpdateListener { animator -> view.setBackgroundColor(animator.animatedValue as Int) }
        backgroundAnimator.start()
    }

    private fun doLogin() {
        // Set Login Status Text
        setStatusState(STATUS_STATE_LOGIN)

        try {
            // Only a hex SHA-256 digest of the PIN bytes (platform default charset) is handed to
            // AuthorizationStore, never the digits themselves.
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(currentPin.toByteArray())
            val hash = HexHelper.bytesToHex(messageDigest.digest())

            // Show/Hide Views
            llWait?.visibility = View.VISIBLE

            // Attempt Authorization
            AuthorizationStore.setUserStatePIN(hash)
            // The result arrives through onAuthorizationSuccess or onAuthorizationFailed on this
            // dialog.
            AuthorizationStore.authorize(this)
        } catch (e: Exception) {
            // Any failure in hashing or authorization clears the PIN, shows a red internal error
            // and hides the wait indicator.
            e.printStackTrace()

            currentPin = ""
            tvLoginStatus?.setText(R.string.pin_internal_error)
            tvLoginStatus?.setTextColor(Common.colorRed)

            llWait?.visibility = View.GONE
        }
    }

    override fun onAuthorizationSuccess() {
        // Hides the wait indicator before reporting COMPLETE and dismissing.
        llWait?.visibility = View.GONE

        listener.get()?.onDialogComplete(DialogListenerInterface.Results.COMPLETE)
        dismiss()
    }

    override fun onAuthorizationFailed(errorNumber: Int) {
        llWait?.visibility = View.GONE

        // PIN_ERROR clears currentPin, so the indicators empty and the user can start again.
        setStatusState(STATUS_STATE_PIN_ERROR)
    }

    override fun onFingerprintScanSuccess(cipher: Cipher) {
        try {
            // The cipher returned by the successful scan decrypts the stored Base64 PIN. The
            // result is then handled exactly like a typed PIN.
            val encryptedPin = Base64.decode(SettingsStore[StringSetting.ENCRYPTED_PIN], Base64.NO_WRAP)
            val decryptedPin = cipher.doFinal(encryptedPin)

            currentPin = String(decryptedPin)

            updateDigits()
            doLogin()
        } catch (e: Exception) {
            // Decryption errors are only logged, so the dialog stays on manual PIN entry.
            e.printStackTrace()
        }
    }

    override fun onFingerprintScanFailure(code: Int, message: String) {
        // Cancellation codes leave the status text unchanged, and any other failure shows the
        // retry message.
        if (code != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            setStatusState(STATUS_STATE_FINGERPRINT_ERROR)
        }
    }

    override fun onFingerprintScanHelp(code: Int, message: String) {
        // The platform help message replaces the status text as-is, and the text colour is not
        // changed.
        tvLoginStatus?.text = message
    }

    /** PIN Status States  */
    companion object {
        /**
         * Codes read only by setStatusState.
         */
        private const val STATUS_STATE_FIRST_LOGIN = 0
        private const val STATUS_STATE_LOGIN = 1
        private const val STATUS_STATE_PIN_SET = 2
        private const val STATUS_STATE_PIN_CONFIRM = 3
        private const val STATUS_STATE_PIN_ERROR = 4
        private const val STATUS_STATE_PIN_MATCH_ERROR = 5
        private const val STATUS_STATE_FINGERPRINT_ERROR = 6
    }
}
