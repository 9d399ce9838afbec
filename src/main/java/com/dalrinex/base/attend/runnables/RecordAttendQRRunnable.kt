/*
 * Records attendance from a scanned code for the person ID member, and isMember chooses between
 * the member and guest requests. Construction reads the current roll's org ID and datetime from
 * AttendRollStore, packs them into a PostAttendQR under the "data" field and queues one action.
 * onActionComplete validates the reply, and when the server refuses, it hands the reply's argument
 * string to ProfileStore.
 */
package com.dalrinex.base.attend.runnables

import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.core.objects.post.PostAttendQR
import com.dalrinex.base.profile.stores.ProfileStore

class RecordAttendQRRunnable(private val member: Int, isMember: Boolean) : LoaderRunnable() {
    init {
        val request = if (isMember) Request.ATTENDANCE_RECORD_ATTEND_MEMBER else Request.ATTENDANCE_RECORD_ATTEND_GUEST
        actionGroup = request.group
        val attendObject = PostAttendQR(
            AttendRollStore.rollList.orgID,
            AttendRollStore.rollList.datetime ?: throw NullPointerException(),
            member,
            true,
            true
        )

        val loaderAction = LoaderAction(request)
        loaderAction.addFormValue("data", MobileMessage.createWithDataToJSON(attendObject))
        addAction(loaderAction)
    }

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        if (!loaderAction.hasNoError() || !loaderAction.isContentJSON()){
            loaderAction.error = ErrorCode.NO_DATA.code
            return false
        }

        val returnMessage = MobileMessage.createFromContent(loaderAction.getContentString())
        if (returnMessage.hasError()) {
            loaderAction.error = returnMessage.error
            // ProfileStore receives the reply's argString only on this server-error path, not on
            // transport or non-JSON failures.
            ProfileStore.updateCheckInPersonError(returnMessage.argString)
            return false
        }

        return true
    }

    override fun onEndProcess() {}
}
