/*
 * Posts the state and push id as one mobile message to the instance id request. It succeeds only
 * when the reply is JSON and carries no error.
 */
package com.dalrinex.base.messages.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage

/**
 * Turns push messages for this device on (state 2) or off (state 3) at the vendor back end.
 */
class CloudMessagesEnableRunnable(state: Int, pushID: String) : LoaderRunnable() {

    init {
        actionGroup = Request.INSTANCE_ID.group
        val action = LoaderAction(Request.INSTANCE_ID)
        action.addFormValue("data", MobileMessage.create(state, pushID))
        addAction(action)
    }

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        if (loaderAction.hasNoError() && loaderAction.isContentJSON) {
            val message = MobileMessage.createFromContent(loaderAction.contentString)
            // The reply's code is stored even on success, replacing whatever the transport set.
            loaderAction.error = message.error
            return !message.hasError()
        }
        // A transport failure or a non-JSON reply is reported as NO_DATA.
        loaderAction.error = ErrorCode.NO_DATA.code
        return false
    }

    override fun onEndProcess() {

    }
}
