/*
 * Checks whether fingerprint sign-in can work, using the application Context, so no Activity is
 * needed.
 */
package com.dalrinex.base.core.fingerprint

import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import com.dalrinex.base.core.application.BaseApplication

object FingerprintHelper {
    // True on devices with a fingerprint reader, an enrolled finger and a secure lock screen.
    @Suppress("DEPRECATION")
    fun isFingerprintCompatible(): Boolean {
        // FingerprintManager exists only from API 23, so older devices answer false before it is
        // touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false
        val context = BaseApplication.getContext()
        // as? gives null when the device offers no such service, and that also answers false.
        val manager = context.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager ?: return false
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return manager.isHardwareDetected && manager.hasEnrolledFingerprints() && keyguard.isKeyguardSecure
    }
}
