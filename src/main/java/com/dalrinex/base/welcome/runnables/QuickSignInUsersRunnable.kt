/*
 * Records the code as the quick sign-in state, then sends one request. On a good reply it replaces
 * QuickSignInStore's list with the decoded people. A server error is copied into the action, a
 * failed or non-JSON response sets NO_DATA, and on failure the store keeps its earlier list.
 */
package com.dalrinex.base.welcome.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.welcome.objects.QuickSignInUser
import com.dalrinex.base.welcome.stores.QuickSignInStore

/**
 * Loads the people a sign-in code matches into QuickSignInStore; the code is the authorization.
 */
class QuickSignInUsersRunnable(code: String) : LoaderRunnable() {
    init {
        // Set before the action is made, as the action takes its header when created.
        AuthorizationStore.setQuickSignInState(code)
        val action = LoaderAction(Request.QUICK_SIGN_IN_USERS)
        // The body carries no data, since the request is authorized by the code set above.
        action.addFormValue("data", MobileMessage.create())
        addAction(action)
    }

    override fun onBeginProcess(): Boolean = true

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        if (loaderAction.hasNoError() && loaderAction.isContentJSON) {
            val message = MobileMessage.createFromContent(loaderAction.contentString)
            if (message.hasError()) {
                loaderAction.error = message.error
                return false
            }
            // The whole list is replaced, and an empty array leaves the store with no rows.
            // Adapters reading the store need a notify to show the change.
            QuickSignInStore.update(GsonHelper.create().fromJson(message.data, Array<QuickSignInUser>::class.java).toList())
            return true
        }
        // A transport error or non-JSON content ends here with NO_DATA, and the store is left
        // unchanged.
        loaderAction.error = ErrorCode.NO_DATA.code
        return false
    }

    override fun onEndProcess() {}
}
