/*
 * Asks for a person's QR image at a given pixel size and stores the Base64 text of the reply in
 * ProfileStore. A failure sets the action's error and returns false without touching the store.
 */
package com.dalrinex.base.checkin.runnables

import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage

/**
 * Fetches a person's check-in QR code (id = people id, argInt = size in pixels) as plain Base64 into ProfileStore.
 */
class ProfileGetQRCodeRunnable(peopleID: Int, size: Int) : LoaderRunnable() {
    init {
        actionGroup = Request.CHECKIN_GET_QRCODE_FORPERSON.group
        val loaderAction = LoaderAction(Request.CHECKIN_GET_QRCODE_FORPERSON)
        // The size goes in as the second value of the message, after the person id.
        loaderAction.addFormValue("data", MobileMessage.create(peopleID, size))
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
        // substringAfter strips a data-URI prefix, so "data:image/png;base64,XYZ" becomes "XYZ". A
        // reply without "base64," is stored whole, because substringAfter then returns the full
        // string.
        ProfileStore.updateProfileQRCode(returnMessage.data.substringAfter("base64,"))
        return true
    }

    override fun onEndProcess() {}
}
