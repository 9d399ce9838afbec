/*
 * Assigns a category to a meeting on the server by passing meetingID and categoryID to
 * MobileMessage.create and sending the result as the "data" form field in one queued action.
 * Unlike the other attendance runnables, it reads nothing from AttendRollStore, so it can run
 * without a loaded roll. A failed or non-JSON reply sets NO_DATA, and a server-reported error
 * keeps its own code.
 */
package com.dalrinex.base.attend.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage

class RecordMeetingCategory(meetingID: Int, categoryID: Int) : LoaderRunnable() {
    init {
        actionGroup = Request.ATTENDANCE_MEETING_CATEGORY.group
        val loaderAction = LoaderAction(Request.ATTENDANCE_MEETING_CATEGORY)
        loaderAction.addFormValue("data",
            MobileMessage.create(
                meetingID,
                categoryID
            )
        )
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
            return false
        }

        return true
    }

    override fun onEndProcess() {}
}
