/*
 * Sends the family id in a CHECKIN_GET_PENDINGCHECKIN request and replaces the pending list in
 * CheckInStore with the parsed reply. On transport failure or non-JSON content, the action's error
 * becomes NO_DATA and the store keeps its old list and flag.
 */
package com.dalrinex.base.checkin.runnables

import com.google.gson.reflect.TypeToken
import com.dalrinex.base.checkin.objects.CheckinPending
import com.dalrinex.base.checkin.stores.CheckInStore
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage

/**
 * Loads the family's pending check-ins (argInt = family id); none is an empty list.
 */
class CheckInGetPendingRunnable(familyID: Int) : LoaderRunnable() {
    init {
        actionGroup = Request.CHECKIN_GET_PENDINGCHECKIN.group
        val loaderAction = LoaderAction(Request.CHECKIN_GET_PENDINGCHECKIN)
        loaderAction.addFormValue("data", MobileMessage.create(familyID))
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
        // The TypeToken keeps the element type, so Gson builds CheckinPending objects rather than
        // maps; a null parse still stores a list.
        CheckInStore.pendingCheckIn = GsonHelper.create().fromJson(returnMessage.data, object : TypeToken<ArrayList<CheckinPending>>() {}.type) ?: ArrayList()
        // The freshly loaded list matches the server, so the changed flag is reset only after a
        // successful load.
        CheckInStore.pendingCheckInChanged = false
        return true
    }

    override fun onEndProcess() {}
}
