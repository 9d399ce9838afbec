/*
 * Runs a four-digit PIN keypad screen that either creates a PIN on first login or logs in with an
 * existing one. When creating a PIN, the user enters it twice: the first entry is held in lastPin
 * and compared with the second, and a match is sent through AuthorizationStore.runSetPIN. When
 * logging in, the entered PIN is SHA-256 hashed, hex-encoded, stored in AuthorizationStore's user
 * state, and then authorize is called. If fingerprint login is enabled, onResume starts a
 * fingerprint decrypt; on success the stored encrypted PIN is decrypted and fed into the same
 * doLogin path. currentPin, lastPin and confirmPin are shared by the click handler, the
 * fingerprint callbacks and setStatusState, and every change to them is followed by updateDigits.
 */
package com.dalrinex.base.login

import android.animation.ValueAnimator
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.core.fingerprint.FingerprintAuthentication
import com.dalrinex.base.core.fingerprint.FingerprintHelper
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.HexHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.login.queue.QueueItemLoginFingerprint
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore
import java.security.MessageDigest
import javax.crypto.Cipher

/**
 * Besides the keypad click listener, this fragment receives results from AuthorizationStore,
 * loader callbacks and fingerprint callbacks, and each result ends in a status change or a passed
 * activity result.
 */
class LoginPinFragment : BaseFragment(), LoaderListener, View.OnClickListener, FingerprintAuthentication.Callback, AuthorizationStore.Listener {
    private var tvLoginStatus: TextView? = null
    /**
     * Holds the digits typed so far, or the PIN decrypted after a fingerprint scan; the error and
     * PIN-set states reset it to empty.
     */
    private var currentPin: String = ""
    /**
     * Holds the first of the two entries during PIN creation; it is copied from currentPin in the
     * confirm state and later passed to the fingerprint queue item.
     */
    private var lastPin: String = ""
    /**
     * True between the first and second entry of a new PIN; while it is true, onResume does not
     * start a fingerprint scan.
     */
    private var confirmPin: Boolean = false
    /**
     * The four dot views; a dot counts as filled when its view is enabled, so updateDigits only
     * toggles isEnabled.
     */
    private val digits: Array<View?> = arrayOfNulls(4)
    /**
     * Read from the arguments and sent with the new PIN in runSetPIN.
     */
    private var userID: Int = 0
    private var firstLogin: Boolean = false
    private var ivFingerprint: ImageView? = null
    /**
     * Created anew in each onResume that starts a scan, and cancelled in onPause.
     */
    private var fingerprintAuthentication: FingerprintAuthentication? = null

    //region LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Missing arguments fall back to false and 0.
        firstLogin = arguments?.getBoolean("FirstLogin", false) ?: false
        userID = arguments?.getInt("UserID", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login_pin, container, false)

        tvLoginStatus = view.findViewById(R.id.tvLoginStatus)
        digits[0] = view.findViewById(R.id.vDigit1)
        digits[1] = view.findViewById(R.id.vDigit2)
        digits[2] = view.findViewById(R.id.vDigit3)
        digits[3] = view.findViewById(R.id.vDigit4)

        // Every key starts with a fully transparent background so that only animateBackground
        // makes it visible; the digit each key adds comes from its view tag, read in onClick.
        val zero = view.findViewById<View>(R.id.llZero) as LinearLayout
        zero.setOnClickListener(this)
        zero.background.alpha = 0

        val one = view.findViewById<View>(R.id.llOne) as LinearLayout
        one.setOnClickListener(this)
        one.background.alpha = 0

        val two = view.findViewById<View>(R.id.llTwo) as LinearLayout
        two.setOnClickListener(this)
        two.background.alpha = 0

        val three = view.findViewById<View>(R.id.llThree) as LinearLayout
        three.setOnClickListener(this)
        three.background.alpha = 0

        val four = view.findViewById<View>(R.id.llFour) as LinearLayout
        four.setOnClickListener(this)
        four.background.alpha = 0

        val five = view.findViewById<View>(R.id.llFive) as LinearLayout
        five.setOnClickListener(this)
        five.background.alpha = 0

        val six = view.findViewById<View>(R.id.llSix) as LinearLayout
        six.setOnClickListener(this)
        six.background.alpha = 0

        val seven = view.findViewById<View>(R.id.llSeven) as LinearLayout
        seven.setOnClickListener(this)
        seven.background.alpha = 0

        val eight = view.findViewById<View>(R.id.llEight) as LinearLayout
        eight.setOnClickListener(this)
        eight.background.alpha = 0

        val nine = view.findViewById<View>(R.id.llNine) as LinearLayout
        nine.setOnClickListener(this)
        nine.background.alpha = 0

        val backspace = view.findViewById<View>(R.id.ivBackspace) as ImageView
        backspace.setOnClickListener(this)
        backspace.background.alpha = 0

        ivFingerprint = view.findViewById<View>(R.id.ivFingerprint) as ImageView?

        if (firstLogin) {
            setStatusState(STATUS_STATE_FIRST_LOGIN)
        } else {
            setStatusState(STATUS_STATE_LOGIN)
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        getBaseActivity()?.keyboardHide(tvLoginStatus)

        AnalyticsHelper.logScreenView("Login: PIN")

        getBaseActivity()?.title = "Login"

        // currentPin survives a pause, so the dots are redrawn from it on return.
        updateDigits()

        if (FingerprintHelper.isFingerprintCompatible()) {
            // See if we're using the fingerprint and that we're not trying to create a PIN
            val usingFingerprint = SettingsStore.booleanMap[BoolSetting.USE_FINGERPRINT.key] ?: false
            // Fingerprint entry is skipped while the second entry of a new PIN is pending.
            if (usingFingerprint && !confirmPin) {
                val pinIVText: String = SettingsStore.stringMap[StringSetting.ENCRYPTED_PIN_IV.key] ?: ""
                // An IV is saved as NO_WRAP Base64 alongside the encrypted PIN; without one no
                // scan is started.
                if (pinIVText.isNotEmpty()) {
                    val pinIV: ByteArray = Base64.decode(pinIVText, Base64.NO_WRAP)
                    fingerprintAuthentication = FingerprintAuthentication(this)
                    // The outcome arrives later through onFingerprintScanSuccess,
                    // onFingerprintScanFailure or onFingerprintScanHelp.
                    fingerprintAuthentication!!.startDecrypt(pinIV)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // The scan is cancelled only on API 23 and above; that cancel then reports the cancelled
        // error code, which onFingerprintScanFailure ignores.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintAuthentication?.cancel()
        }
    }

    private fun disableButtons() {
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The Forgot PIN menu is inflated only when not in first-login mode.
        if (!firstLogin)
            inflater.inflate(R.menu.login_pin, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_forgot_pin -> {
                val builder = DialogBuilder(activity)
                builder.setCustomTitle(DialogTitle(activity, "Forgot PIN?"))
                builder.setMessage("To reset your PIN, go to the settings page and disable, then re-enable, the PIN option.")
                builder.setPositiveButton("OK", null)
                // Choosing the negative button passes 102 to returnResult.
                builder.setNegativeButton(
                        "Go To Settings") { _, _ ->
                    getBaseActivity()?.returnResult(102)
                }
                builder.show()

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    //endregion

    override fun onClick(v: View) {
        when (v.id) {
            R.id.llZero, R.id.llOne, R.id.llTwo, R.id.llThree, R.id.llFour, R.id.llFive, R.id.llSix, R.id.llSeven, R.id.llEight, R.id.llNine -> {
                animateBackground(v)
                // Each digit key's tag must be a String; for example, tags "1", "2", "3" and "4"
                // build currentPin "1234".
                currentPin += v.tag as String
                updateDigits()

                // Reaching four characters starts doLogin at once, with no separate submit button.
                if (currentPin.length >= 4) {
                    doLogin()
                }
            }
            R.id.ivBackspace -> {
                animateBackground(v)

                // Backspace on an empty entry only plays the animation.
                if (currentPin.isNotEmpty()) {
                    currentPin = currentPin.substring(0, currentPin.length-1)
                    updateDigits()
                }
            }
        }
    }

    //region STATE OPERATIONS

    private fun setStatusState(state: Int) {
        // Some states only change the message; PIN_SET, PIN_CONFIRM, PIN_ERROR and PIN_MATCH_ERROR
        // also reset PIN fields. Every state ends with updateDigits so the dots match currentPin.
        when (state) {
            STATUS_STATE_FIRST_LOGIN -> {
                tvLoginStatus?.setText(R.string.first_login_desc)
                tvLoginStatus?.setTextColor(Common.colorBlack)
                ivFingerprint?.visibility = View.INVISIBLE
            }
            STATUS_STATE_LOGIN -> {
                // This uses the same check as onResume: the device must be compatible and
                // USE_FINGERPRINT set, with a missing setting read as false.
                val usingFingerprint = FingerprintHelper.isFingerprintCompatible() && (SettingsStore.booleanMap[BoolSetting.USE_FINGERPRINT.key] ?: false)
                if (usingFingerprint) {
                    tvLoginStatus?.setText(R.string.use_fingerprint_or_enter_pin)
                    tvLoginStatus?.setTextColor(Common.colorBlack)
                    ivFingerprint?.visibility = View.VISIBLE
                } else {
                    tvLoginStatus?.setText("")
                    tvLoginStatus?.setTextColor(Common.colorBlack)
                    ivFingerprint?.visibility = View.INVISIBLE
                }
            }
            STATUS_STATE_PIN_SET -> {
                currentPin = ""
                confirmPin = false
            }
            // For example, a first entry of "1234" leaves lastPin "1234", currentPin empty and
            // confirmPin true, so the next four digits are compared against it.
            STATUS_STATE_PIN_CONFIRM -> {
                lastPin = currentPin
                currentPin = ""
                confirmPin = true
                tvLoginStatus?.setText(R.string.confirm_pin)
                tvLoginStatus?.setTextColor(Common.colorBlack)
            }
            STATUS_STATE_PIN_ERROR -> {
                currentPin = ""
                tvLoginStatus?.setText(R.string.pin_error)
                tvLoginStatus?.setTextColor(Common.colorRed)
            }
            // Clearing confirmPin makes the next four digits count as a fresh first entry, which
            // then overwrites lastPin.
            STATUS_STATE_PIN_MATCH_ERROR -> {
                currentPin = ""
                confirmPin = false
                tvLoginStatus?.setText(R.string.pin_match_error)
                tvLoginStatus?.setTextColor(Common.colorRed)
            }
            // Only the text changes here, so the colour from the previous state and the typed
            // digits stay as they were.
            STATUS_STATE_FINGERPRINT_ERROR -> {
                tvLoginStatus?.setText(R.string.fingerprint_failed_please_try_again)
            }
        }

        updateDigits()
    }

    private fun updateDigits() {
        // The length is clamped to four so indexing stays inside the array even if a decrypted PIN
        // is longer. For example, length 2 enables dots 0 and 1 and disables dots 2 and 3.
        val clamp = currentPin.length.coerceIn(0, 4)

        for (i in 0 until clamp) {
            digits[i]?.isEnabled = true
        }

        for (i in clamp until 4) {
            digits[i]?.isEnabled = false
        }
    }

    //endregion

    //region SERVER OPERATIONS

    override fun onAuthorizationSuccess() {
        getBaseActivity()?.waitHide()

        // Each flag is written both to the in-memory SettingsStore map and to the "Preference"
        // SharedPreferences; apply writes the preferences asynchronously.
        if (firstLogin) {
            // Clear the first login flag
            SettingsStore.booleanMap[BoolSetting.FIRST_LOGIN.key] = false
            BaseApplication.getContext().getSharedPreferences("Preference", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(BoolSetting.FIRST_LOGIN.key, false)
                    .apply()

            // Turn on PIN login
            SettingsStore.booleanMap[BoolSetting.USE_PIN.key] = true
            BaseApplication.getContext().getSharedPreferences("Preference", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(BoolSetting.USE_PIN.key, true)
                    .apply()

            // On fingerprint-capable devices the first PIN entry goes to a
            // QueueItemLoginFingerprint through processActionQueue; otherwise 100 is passed to
            // returnResult.
            if (FingerprintHelper.isFingerprintCompatible()) {
                getBaseActivity()?.processActionQueue(QueueItemLoginFingerprint(lastPin))
            } else {
                getBaseActivity()?.returnResult(100)
            }
        } else {
            getBaseActivity()?.returnResult(100)
        }
    }

    /**
     * errorNumber is not inspected; every failure clears the entry and shows the PIN error.
     */
    override fun onAuthorizationFailed(errorNumber: Int) {
        getBaseActivity()?.waitHide()

        setStatusState(STATUS_STATE_PIN_ERROR)
    }

    //endregion

    //region FINGERPRINT OPERATIONS

    override fun onFingerprintScanSuccess(cipher: Cipher) {
        try {
            // Decode the stored encrypted pin
            val stringPIN: String = SettingsStore.stringMap[StringSetting.ENCRYPTED_PIN.key] ?: ""
            val encryptedPin: ByteArray = Base64.decode(stringPIN, Base64.NO_WRAP)

            // Decrypt the pin
            val plainText: ByteArray = cipher.doFinal(encryptedPin)
            currentPin = String(plainText)

            // Update the dots and log in
            updateDigits()
            doLogin()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFingerprintScanFailure(code: Int, message: String) {
        // Display error message unless the scan was canceled
        if (code != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            setStatusState(STATUS_STATE_FINGERPRINT_ERROR)
        }
    }

    override fun onFingerprintScanHelp(code: Int, message: String) {
        // The platform's help text replaces the status message as-is.
        tvLoginStatus?.text = message
    }

    //endregion

    //region HELPER OPERATIONS

    private fun animateBackground(v: View) {
        val background = v.background
        // The animation flashes the key background from alpha 127 down to 0 over 150 ms. With a
        // repeatCount of 0 it runs once, so the REVERSE repeat mode never applies.
        val colorAnim = ValueAnimator.ofInt(127, 0)
        colorAnim.addUpdateListener { animation -> background.alpha = animation.animatedValue as Int }
        colorAnim.duration = 150
        colorAnim.repeatMode = ValueAnimator.REVERSE
        colorAnim.repeatCount = 0
        colorAnim.start()
    }

    /**
     * In first-login mode the PIN goes through the two-step entry and match check before it is
     * sent. Otherwise it is hashed and authorized.
     */
    private fun doLogin() {
        // The status message is reset first, and the states set further down may replace it.
        setStatusState(STATUS_STATE_LOGIN)

        if (firstLogin) {
            if (confirmPin) {
                // For example, entries of "1234" then "1243" fail this check and lead to the
                // match-error state.
                if (lastPin == currentPin) {
                    getBaseActivity()?.waitShow("Activating PIN...")

                    // The raw PIN and userID are sent with this fragment as the listener for the
                    // result.
                    AuthorizationStore.runSetPIN(this, currentPin, userID)
                } else {
                    setStatusState(STATUS_STATE_PIN_MATCH_ERROR)
                }
            } else {
                setStatusState(STATUS_STATE_PIN_CONFIRM)
            }
        } else {
            // Show the processing dialog
            getBaseActivity()?.waitShow("Logging In...")

            try {
                // Create a Digest of the entered password
                val digest = MessageDigest.getInstance("SHA-256")
                digest.update(currentPin.toByteArray())
                val encodedDigest: String = HexHelper.bytesToHex(digest.digest())

                // Set the PIN hash temporarily in the state
                AuthorizationStore.setUserStatePIN(encodedDigest)

                // Make the authorize call
                AuthorizationStore.authorize(this)
            } catch (e: Exception) {
                // A failure here clears the entry and confirm flag and shows the internal-error
                // message in red.
                e.printStackTrace()
                confirmPin = false
                currentPin = ""
                tvLoginStatus?.setText(R.string.pin_internal_error)
                tvLoginStatus?.setTextColor(Common.colorRed)
            }
        }
    }

    //endregion

    //region HTTP CALLBACKS

    override fun onLoaderSuccess(request: LoaderRunnable) {
        // On success this runs the same first-login flag updates and result routing as
        // onAuthorizationSuccess.
        getBaseActivity()?.waitHide()

        if (firstLogin) {
            // Clear the first login flag
            SettingsStore.booleanMap[BoolSetting.FIRST_LOGIN.key] = false
            BaseApplication.getContext().getSharedPreferences("Preference", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(BoolSetting.FIRST_LOGIN.key, false)
                    .apply()

            // Turn on PIN login
            SettingsStore.booleanMap[BoolSetting.USE_PIN.key] = true
            BaseApplication.getContext().getSharedPreferences("Preference", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(BoolSetting.USE_PIN.key, true)
                    .apply()

            if (FingerprintHelper.isFingerprintCompatible()) {
                getBaseActivity()?.processActionQueue(QueueItemLoginFingerprint(lastPin))
            } else {
                getBaseActivity()?.returnResult(100)
            }
        } else {
            getBaseActivity()?.returnResult(100)
        }
    }

    /**
     * A failure clears the entry and shows the PIN error in the same way as onAuthorizationFailed.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        // Hide the progress dialog
        getBaseActivity()?.waitHide()

        setStatusState(STATUS_STATE_PIN_ERROR)
    }

    //endregion

    companion object {
        // Status Text
        private val STATUS_STATE_FIRST_LOGIN = 0
        /**
         * These values only need to be distinct, because setStatusState switches on them.
         */
        private val STATUS_STATE_LOGIN = 1
        private val STATUS_STATE_PIN_SET = 2
        private val STATUS_STATE_PIN_CONFIRM = 3
        private val STATUS_STATE_PIN_ERROR = 4
        private val STATUS_STATE_PIN_MATCH_ERROR = 5
        private val STATUS_STATE_FINGERPRINT_ERROR = 6
    }
}
