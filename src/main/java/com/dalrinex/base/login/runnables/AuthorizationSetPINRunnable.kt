/*
 * Hashes the PIN with SHA-256 in onBeginProcess and queues one AUTHORIZE_SET_PIN action that
 * carries the user ID and the hex hash. onActionComplete then parses the reply into a User and
 * stores both the hash and the user in AuthorizationStore. The hash field carries state between
 * the two callbacks, so onBeginProcess must run before the reply is handled.
 */
package com.dalrinex.base.login.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.helpers.HexHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.core.objects.User
import com.dalrinex.base.login.store.AuthorizationStore
import java.security.MessageDigest

/**
 * Hashes the PIN and sets the user and PIN in the Authorization store
 */
class AuthorizationSetPINRunnable(private val pin: String, private val userID: Int) : LoaderRunnable() {

    /**
     * Stays empty until onBeginProcess hashes the PIN, and onActionComplete stores whatever it
     * holds.
     */
    private var hash: String = ""

    override fun onEndProcess() {
        /* Unused */
    }

    override fun onBeginProcess(): Boolean {
        try {
            /* Hash */
            val md = MessageDigest.getInstance("SHA-256")
            md.update(pin.toByteArray())
            val bytes = md.digest()
            hash = HexHelper.bytesToHex(bytes)

            /* Create job */
            val action = LoaderAction(Request.AUTHORIZE_SET_PIN)
            action.addFormValue("data", MobileMessage.create(userID, hash))
            addAction(action)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only when hashing or building the action threw, so no action is queued.
        return false
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        // An error or a non-JSON reply falls through to NO_DATA below, while a JSON reply carrying
        // its own error keeps that error.
        if (loaderAction.hasNoError() && loaderAction.isContentJSON) {
            val mm = MobileMessage.createFromContent(loaderAction.contentString)
            if (mm.hasError()) {
                loaderAction.error = mm.error
                return false
            }

            val user = GsonHelper.create().fromJson(mm.data, User::class.java)
            // The hash is stored, never the raw PIN.
            AuthorizationStore.setUserStatePIN(hash)
            AuthorizationStore.setUser(user)
            return true
        }

        loaderAction.error = ErrorCode.NO_DATA.code
        return false
    }
}
