/*
 * Each start method prepares a cipher around the key stored as KEY_NAME and passes it to
 * FingerprintManager.authenticate. The system releases that cipher only after a good scan, and it
 * comes back through onFingerprintScanSuccess. startEncrypt generates a fresh key under the same
 * alias, replacing any earlier key, so data encrypted before can no longer be decrypted.
 * startDecrypt needs the IV that the encrypting cipher produced. The manager's callbacks are
 * forwarded to the Callback, and cancel stops the scan in progress.
 */
package com.dalrinex.base.core.fingerprint

import android.annotation.TargetApi
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.dalrinex.base.core.application.BaseApplication
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Unlocks an AES cipher with a fingerprint scan: the key lives in the Android key store and can
 * only be used after the user authenticates. The PIN is encrypted once and decrypted at sign-in.
 */
@Suppress("DEPRECATION")
@TargetApi(Build.VERSION_CODES.M)
class FingerprintAuthentication(private val callback: Callback) : FingerprintManager.AuthenticationCallback() {

    interface Callback {
        fun onFingerprintScanSuccess(cipher: Cipher)
        fun onFingerprintScanFailure(code: Int, message: String)
        fun onFingerprintScanHelp(code: Int, message: String)
    }

    private var cancellationSignal: CancellationSignal? = null

    // Makes a new key and lets the scan unlock it for encrypting.
    fun startEncrypt() {
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE)
        generator.init(KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .setUserAuthenticationRequired(true)
            .build())
        // The cipher picks a random IV at init; the caller must keep cipher.iv from the returned
        // cipher to pass later to startDecrypt.
        authenticate(cipher().apply { init(Cipher.ENCRYPT_MODE, generator.generateKey()) })
    }

    fun startDecrypt(iv: ByteArray) {
        // getKey returns null if startEncrypt never ran, and the cast then throws.
        val key = KeyStore.getInstance(KEY_STORE).apply { load(null) }.getKey(KEY_NAME, null) as SecretKey
        // CBC decryption needs the exact IV saved at encryption.
        authenticate(cipher().apply { init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv)) })
    }

    fun cancel() {
        cancellationSignal?.cancel()
    }

    private fun cipher() = Cipher.getInstance("${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_CBC}/${KeyProperties.ENCRYPTION_PADDING_PKCS7}")

    private fun authenticate(cipher: Cipher) {
        val manager = BaseApplication.getContext().getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
        // A new signal is created for each scan, so cancel stops only the latest one.
        cancellationSignal = CancellationSignal()
        // Flags are 0 and the handler is null, so the system delivers callbacks to this object on
        // the main thread.
        manager.authenticate(FingerprintManager.CryptoObject(cipher), cancellationSignal, 0, this, null)
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) =
        callback.onFingerprintScanSuccess(result.cryptoObject.cipher)

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) =
        callback.onFingerprintScanFailure(errorCode, errString.toString())

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) =
        callback.onFingerprintScanHelp(helpCode, helpString.toString())

    /**
     * A finger was read but did not match. The scan keeps listening, and this is reported to the
     * callback with code 0.
     */
    override fun onAuthenticationFailed() =
        callback.onFingerprintScanFailure(0, "Fingerprint not recognized")

    companion object {
        private const val KEY_STORE = "AndroidKeyStore"
        private const val KEY_NAME = "PinKey"
    }
}
