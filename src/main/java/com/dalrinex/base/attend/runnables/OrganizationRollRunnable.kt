/*
 * Sends one ATTENDANCE_REFRESH_ROLL request for the organization's meeting and, on a good reply,
 * stores the parsed roll list. onActionComplete records each failure in the action's error and
 * returns false. Transport failure, non-JSON content and an empty parse become NO_DATA, while a
 * server refusal keeps the server's own code. The begin and end hooks do nothing.
 */
package com.dalrinex.base.attend.runnables

import com.dalrinex.base.attend.objects.Organization
import com.dalrinex.base.attend.objects.OrganizationRollList
import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage

/**
 * Loads the roll of one organization's meeting (argInt = org id, argString = meeting date-time) into
 * AttendRollStore, with the guests split from the members.
 */
class OrganizationRollRunnable(private val org: Organization) : LoaderRunnable() {
    init {
        actionGroup = Request.ATTENDANCE_REFRESH_ROLL.group
        val loaderAction = LoaderAction(Request.ATTENDANCE_REFRESH_ROLL)
        loaderAction.addFormValue("data", MobileMessage.create(org.id, DateTimeHelper.getWebResponse(org.datetime)))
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

        val returnMessage = MobileMessage.createFromContent(loaderAction.getContentString())
        if (returnMessage.hasError()) {
            loaderAction.error = returnMessage.error
            return false
        }

        val rollList = GsonHelper.create().fromJson(returnMessage.data, OrganizationRollList::class.java)
        if (rollList == null) {
            loaderAction.error = ErrorCode.NO_DATA.code
            return false
        }
        // Both fields are set from the requesting organization and overwrite anything the JSON
        // supplied.
        rollList.orgID = org.id
        rollList.datetime = org.datetime
        // Guests are split out before the store sees the list, so this path never stores an
        // unfiltered roll.
        rollList.filterGuests()
        AttendRollStore.update(rollList)
        return true
    }

    override fun onEndProcess() {}
}
