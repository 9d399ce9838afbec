/*
 * Sends one request carrying the people ID, wrapped in a MobileMessage. On a good JSON reply it
 * keeps the new user's name and ID for the caller to read once the loader finishes. An error
 * inside the message is copied into the action. A failed or non-JSON response leaves the action
 * with NO_DATA, and username and userID stay at "" and 0.
 */
package com.dalrinex.base.welcome.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.welcome.objects.QuickSignInUser

/**
 * Creates an account for a person the sign-in code matched; the reply names the new user.
 */
class QuickSignInCreateUserRunnable(peopleID: Int) : LoaderRunnable() {
    var username = ""
    private var userID = 0

    init {
        // The only action of this runnable, so onActionComplete sees exactly this reply.
        val action = LoaderAction(Request.QUICK_SIGN_IN_CREATE_USER)
        action.addFormValue("data", MobileMessage.create(peopleID))
        addAction(action)
    }

    fun getUserID(): Int = userID

    override fun onBeginProcess(): Boolean = true

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        // Both checks must pass before the content is parsed. Otherwise control falls through to
        // NO_DATA.
        if (loaderAction.hasNoError() && loaderAction.isContentJSON) {
            val message = MobileMessage.createFromContent(loaderAction.contentString)
            if (message.hasError()) {
                // The server's own error code is kept so the caller sees that code rather than
                // NO_DATA.
                loaderAction.error = message.error
                return false
            }
            // message.data is decoded as a single QuickSignInUser, and only its user and userID
            // are kept.
            val user = GsonHelper.create().fromJson(message.data, QuickSignInUser::class.java)
            username = user.user
            userID = user.userID
            return true
        }
        // Reached both after a transport error and after a non-JSON reply. Either way the action's
        // error becomes NO_DATA.
        loaderAction.error = ErrorCode.NO_DATA.code
        return false
    }

    override fun onEndProcess() {}
}
