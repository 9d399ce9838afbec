/*
 * Submits one prayer request as the data form value of a PRAYER_REQUEST_SUBMIT action. Success
 * means only that neither the transport nor the message reported an error; the reply's data is
 * never read.
 */
package com.dalrinex.base.prayerrequest.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.prayerrequest.objects.PrayerRequest

class PrayerRequestRunnable(request: PrayerRequest) : LoaderRunnable() {
    init {
        actionGroup = Request.PRAYER_REQUEST_SUBMIT.group
        val loaderAction = LoaderAction(Request.PRAYER_REQUEST_SUBMIT)
        loaderAction.addFormValue("data", MobileMessage.createWithDataToJSON(request))
        addAction(loaderAction)
    }

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        // A failed call or a body that is not JSON is reported as NO_DATA.
        if (!loaderAction.hasNoError() || !loaderAction.isContentJSON()) {
            loaderAction.error = ErrorCode.NO_DATA.code
            return false
        }

        val returnMessage = MobileMessage.createFromContent(loaderAction.getContentString())
        // The server's own error code is passed on to the action unchanged.
        if (returnMessage.hasError()) {
            loaderAction.error = returnMessage.error
            return false
        }
        return true
    }

    override fun onEndProcess() {}
}
