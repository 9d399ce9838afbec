/*
 * Requests the organization list with an empty message and, on a good reply, hands it to
 * AttendOrgStore in three shapes. A failure sets the action's error and returns false: NO_DATA for
 * transport failure or non-JSON content, or the server's code for a refusal.
 */
package com.dalrinex.base.attend.runnables

import com.google.gson.reflect.TypeToken
import com.dalrinex.base.attend.objects.Organization
import com.dalrinex.base.attend.stores.AttendOrgStore
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage

/**
 * Loads the organizations the user leads into AttendOrgStore, shown sorted by meeting time, then name.
 */
class OrganizationsRunnable : LoaderRunnable() {
    init {
        actionGroup = Request.ATTENDANCE_REFRESH_ORGANIZATIONS.group
        val loaderAction = LoaderAction(Request.ATTENDANCE_REFRESH_ORGANIZATIONS)
        loaderAction.addFormValue("data", MobileMessage.create())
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

        // A null parse becomes an empty list, so the store is still updated, with empty
        // collections.
        val orgs: List<Organization> = GsonHelper.create().fromJson(returnMessage.data, object : TypeToken<ArrayList<Organization>>() {}.type) ?: listOf()
        // Ties on datetime fall back to name, so two organizations meeting at the same time are
        // ordered by name.
        val sorted = orgs.sortedWith(compareBy({ it.datetime }, { it.name }))
        // The three shapes are the ids in server order, a lookup by id and a
        // position-to-organization map in sorted order, where index 0 holds the earliest meeting.
        // If an id repeats, the lookup keeps the last organization with that id.
        AttendOrgStore.update(orgs.map { it.id }, orgs.associateBy { it.id }, sorted.withIndex().associate { it.index to it.value })
        return true
    }

    override fun onEndProcess() {}
}
