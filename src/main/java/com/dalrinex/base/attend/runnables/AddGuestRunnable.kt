/*
 * Posts one request that adds the guest peopleID to the roll held in AttendRollStore, then checks
 * the server reply. The init block copies the roll's org ID and datetime into a PostAttend,
 * serializes it as the "data" form field and queues a single LoaderAction. onActionComplete then
 * records any failure as that action's error code.
 */
package com.dalrinex.base.attend.runnables

import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.core.objects.post.PostAttend

class AddGuestRunnable (peopleID: Int): LoaderRunnable() {
    init {
        actionGroup = Request.ATTENDANCE_ADD_GUEST.group
        val attendObject = PostAttend(
            AttendRollStore.rollList.orgID,
            AttendRollStore.rollList.datetime,
            peopleID,
            true
        )

        val loaderAction = LoaderAction(Request.ATTENDANCE_ADD_GUEST)
        loaderAction.addFormValue("data", MobileMessage.createWithDataToJSON(attendObject))
        addAction(loaderAction)
    }

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        // A transport error and a non-JSON body both become NO_DATA, while a parsed reply that
        // reports an error keeps the server's own code.
        if (!loaderAction.hasNoError() || !loaderAction.isContentJSON()){
            loaderAction.error = ErrorCode.NO_DATA.code
            return false
        }

        val returnMessage = MobileMessage.createFromContent(loaderAction.getContentString())
        if (returnMessage.hasError()) {
            loaderAction.error = returnMessage.error
            return false
        }
        return true
    }

    override fun onEndProcess() {}
}
