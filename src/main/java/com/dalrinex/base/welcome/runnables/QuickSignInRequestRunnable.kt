/*
 * Sends the e-mail address or phone number in a MobileMessage and records whether the reply's
 * count was above zero. Server errors are copied into the action, and a failed or non-JSON
 * response sets NO_DATA. The caller reads emailFound after the loader ends.
 */
package com.dalrinex.base.welcome.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage

/**
 * Asks the server to send a sign-in code to an e-mail address or phone number; the reply's count
 * tells how many records it matched (none is still a success).
 */
class QuickSignInRequestRunnable(emailOrPhone: String) : LoaderRunnable() {
    private var found = false

    init {
        val action = LoaderAction(Request.QUICK_SIGN_IN_REQUEST)
        action.addFormValue("data", MobileMessage.create(emailOrPhone))
        addAction(action)
    }

    /**
     * Stays false unless a reply without errors had a count above zero.
     */
    fun emailFound(): Boolean = found

    override fun onBeginProcess(): Boolean = true

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        if (loaderAction.hasNoError() && loaderAction.isContentJSON) {
            val message = MobileMessage.createFromContent(loaderAction.contentString)
            if (message.hasError()) {
                loaderAction.error = message.error
                return false
            }
            // A count of 0 still returns success, so callers must check emailFound to tell the
            // user nothing matched.
            found = message.getCount() > 0
            return true
        }
        // A transport error or non-JSON content both end here, and any earlier error is replaced
        // by NO_DATA.
        loaderAction.error = ErrorCode.NO_DATA.code
        return false
    }

    override fun onEndProcess() {}
}
