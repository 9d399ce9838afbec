/*
 * Serialises the whole pending list with the family id and sends it as a
 * CHECKIN_UPDATE_PENDINGCHECKIN request. Nothing in the reply's data is read: success only clears
 * CheckInStore.pendingCheckInChanged. Any failure returns before that line, so the flag stays as
 * it was and the selection still counts as unsent.
 */
package com.dalrinex.base.checkin.runnables

import com.dalrinex.base.checkin.objects.CheckinPending
import com.dalrinex.base.checkin.stores.CheckInStore
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage

/**
 * Replaces the family's pending check-ins with the whole current selection (id = family id).
 */
class CheckInUpdatePendingRunnable(familyID: Int, pending: ArrayList<CheckinPending>) : LoaderRunnable() {
    init {
        actionGroup = Request.CHECKIN_UPDATE_PENDINGCHECKIN.group
        val loaderAction = LoaderAction(Request.CHECKIN_UPDATE_PENDINGCHECKIN)
        loaderAction.addFormValue("data", MobileMessage.createWithDataToJSON(familyID, pending))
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
        // What was sent and what is stored now agree; an empty list is sent and confirmed like any
        // other.
        CheckInStore.pendingCheckInChanged = false
        return true
    }

    override fun onEndProcess() {}
}
