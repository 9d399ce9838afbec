/*
 * Toggles one person's attendance on the loaded roll and keeps the local OrganizationMember in
 * step with the server. The request sent is the opposite of member.attended at construction, and
 * the flag is flipped only after the server accepts it, so the row and the server agree either
 * way. isMember picks the member or guest request, and both use the same reply checks.
 */
package com.dalrinex.base.attend.runnables

import com.dalrinex.base.attend.objects.OrganizationMember
import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.core.objects.post.PostAttend

class RecordAttendRunnable(private val member: OrganizationMember, isMember: Boolean) : LoaderRunnable() {
    init {
        val request = if (isMember) Request.ATTENDANCE_RECORD_ATTEND_MEMBER else Request.ATTENDANCE_RECORD_ATTEND_GUEST
        actionGroup = request.group
        val attendObject = PostAttend(
            AttendRollStore.rollList.orgID,
            AttendRollStore.rollList.datetime,
            member.id,
            !member.attended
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

        // A refused record keeps the flag, so the row does not show attendance the server lacks.
        val returnMessage = MobileMessage.createFromContent(loaderAction.getContentString())
        if (returnMessage.hasError()) {
            loaderAction.error = returnMessage.error
            return false
        }
        member.attended = !member.attended
        return true
    }

    override fun onEndProcess() {}
}
