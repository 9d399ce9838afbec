/*
 * Sends one drop or join request for the person id in the current roll's organization, and the
 * caller's join flag sets the direction. Unlike the attendance runnables, it reads only the org ID
 * from AttendRollStore, not the datetime. A failed or non-JSON response sets NO_DATA, a server
 * error keeps its own code, and no local state changes on success.
 */
package com.dalrinex.base.attend.runnables

import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.core.objects.post.PostDropJoin

class RecordDropJoinRunnable (id: Int, join: Boolean): LoaderRunnable() {
    init {
        actionGroup = Request.ATTENDANCE_DROP_JOIN.group
        val dropJoinObject = PostDropJoin(
            id,
            AttendRollStore.rollList.orgID,
            join
        )

        val loaderAction = LoaderAction(Request.ATTENDANCE_DROP_JOIN)
        loaderAction.addFormValue("data", MobileMessage.createWithDataToJSON(dropJoinObject))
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
