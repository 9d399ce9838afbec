/*
 * Sends the scanned code in a CHECKIN_GET_PERSON_FORQRCODE request and passes the parsed person to
 * ProfileStore. Transport failure or non-JSON content sets NO_DATA and returns false. A server
 * refusal keeps its own code. In both cases ProfileStore is not touched, so the caller must read
 * the outcome from the return value and the action's error.
 */
package com.dalrinex.base.checkin.runnables

import com.dalrinex.base.checkin.objects.CheckInPerson
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage

/**
 * Looks up the person of a scanned check-in QR code (argString) into ProfileStore.checkInPerson; error 100 is an invalid code.
 */
class CheckinGetPersonFromQRCodeRunnable(qrCode: String) : LoaderRunnable() {
    init {
        actionGroup = Request.CHECKIN_GET_PERSON_FORQRCODE.group
        val loaderAction = LoaderAction(Request.CHECKIN_GET_PERSON_FORQRCODE)
        // The code is sent exactly as scanned, with no trimming or checking here.
        loaderAction.addFormValue("data", MobileMessage.create(qrCode))
        addAction(loaderAction)
    }

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        if (!loaderAction.hasNoError() || !loaderAction.isContentJSON()) {
            loaderAction.error = ErrorCode.NO_DATA.code
            return false
        }

        // A refusal keeps the server's own code, which the screens turn into messages.
        val returnMessage = MobileMessage.createFromContent(loaderAction.getContentString())
        if (returnMessage.hasError()) {
            loaderAction.error = returnMessage.error
            return false
        }
        // The whole data payload is parsed as one CheckInPerson, and only this success path
        // reaches ProfileStore; every failure above returns first.
        ProfileStore.updateCheckInPerson(GsonHelper.create().fromJson(returnMessage.data, CheckInPerson::class.java))
        return true
    }

    override fun onEndProcess() {}
}
