/*
 * Lets a user turn on fingerprint unlock during first login. On each resume, if the device
 * supports fingerprints, it starts a FingerprintAuthentication encrypt flow with itself as the
 * callback. The scan callbacks update a status icon and message. On success, the returned cipher
 * encrypts the PIN from the fragment arguments. The ciphertext and IV are stored as Base64 in
 * SettingsStore, along with flags marking first login done and PIN and fingerprint enabled. The
 * opt-out button turns fingerprint off, and both exits return result 100 to the hosting activity.
 */
package com.dalrinex.base.login

import android.graphics.drawable.Drawable
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.dalrinex.base.R
import com.dalrinex.base.core.fingerprint.FingerprintAuthentication
import com.dalrinex.base.core.fingerprint.FingerprintHelper
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

import javax.crypto.Cipher

class LoginFingerprintFragment: BaseFragment(), FingerprintAuthentication.Callback, View.OnClickListener {
    companion object {
        private const val ARG_PIN = "PIN"
    }

    private var tvFingerprintFailed: TextView? = null
    private var ivFingerprint: ImageView? = null
    private var pin: String = ""

    private var checkDrawable: Drawable? = null
    private var questionDrawable: Drawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the "PIN" key are missing, the PIN is empty, and an empty PIN is
        // still encrypted on success.
        pin = arguments?.getString(ARG_PIN, "") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_login_fingerprint, container, false)

        view.findViewById<Button>(R.id.bDontUseFingerprint).setOnClickListener(this)
        ivFingerprint = view.findViewById(R.id.ivFingerprintImage)
        tvFingerprintFailed = view.findViewById(R.id.tvFingerprintFailed)
        // context!! throws if the fragment is detached. Both drawables are loaded once here and
        // reused by the scan callbacks.
        checkDrawable = AppCompatResources.getDrawable(context!!, R.drawable.vector_check_circle)
        questionDrawable = AppCompatResources.getDrawable(context!!, R.drawable.vector_question_circle)

        return view
    }

    override fun onResume() {
        super.onResume()

        AnalyticsHelper.logScreenView("Login: Fingerprint")
        baseActivity?.setTitle("Fingerprint Option")

        // On incompatible devices no scan starts, so the opt-out button is the only way to leave
        // this screen.
        if (FingerprintHelper.isFingerprintCompatible()) {
            // A new FingerprintAuthentication is created on every resume.
            FingerprintAuthentication(this).startEncrypt()
        }
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.bDontUseFingerprint -> {
                SettingsStore[BoolSetting.USE_FINGERPRINT] = false
                baseActivity?.returnResult(100)
            }
        }
    }

    override fun onFingerprintScanFailure(code: Int, message: String) {
        // Cancellations are ignored, so no failure message is shown for them.
        if (code != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            ivFingerprint?.setImageDrawable(questionDrawable)
            tvFingerprintFailed?.visibility = View.VISIBLE
            tvFingerprintFailed?.setText(R.string.fingerprint_failed_please_try_again)
        }
    }

    override fun onFingerprintScanHelp(code: Int, message: String) {
        ivFingerprint?.setImageDrawable(questionDrawable)
        tvFingerprintFailed?.visibility = View.VISIBLE
        tvFingerprintFailed?.text = message
    }

    override fun onFingerprintScanSuccess(cipher: Cipher) {
        tvFingerprintFailed?.visibility = View.INVISIBLE

        try {
            val pinEncrypted = cipher.doFinal(pin.toByteArray())
            // The IV is read after doFinal and must be kept with the ciphertext, because
            // decrypting the stored PIN with the same key needs it.
            val iv = cipher.iv

            // Save the encrypted pin and iv
            SettingsStore[StringSetting.ENCRYPTED_PIN] = Base64.encodeToString(pinEncrypted, Base64.NO_WRAP)
            SettingsStore[StringSetting.ENCRYPTED_PIN_IV] = Base64.encodeToString(iv, Base64.NO_WRAP)
        } catch (e: Exception) {
            // Encryption errors are only printed, and the settings below are written either way.
            e.printStackTrace()
        }

        // Mark first login complete
        SettingsStore[BoolSetting.FIRST_LOGIN] = false

        // Enable PIN use, and finish fingerprint selection
        SettingsStore[BoolSetting.USE_PIN] = true
        SettingsStore[BoolSetting.USE_FINGERPRINT] = true

        ivFingerprint?.setImageDrawable(checkDrawable)

        // Wait a bit for user UX, then return and finish
        ivFingerprint?.postDelayed({
            baseActivity?.returnResult(100)
        }, 500)
    }
}
