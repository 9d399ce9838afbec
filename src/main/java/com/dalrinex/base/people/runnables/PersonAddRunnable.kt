/*
 * Posts the new person as the data form value of one PERSON_ADD action. If the reply passes the
 * transport and message error checks, the returned id is kept in peopleID for the caller to read
 * after the run.
 */
package com.dalrinex.base.people.runnables

import com.dalrinex.base.checkin.objects.CheckInPerson
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage

/**
 * Adds a new person (into familyID, or a new family when it is 0); the reply's data is the new
 * people id.
 */
class PersonAddRunnable(person: CheckInPerson) : LoaderRunnable() {
    /**
     * Stays 0 unless a reply succeeds, and is also 0 when the reply's data is not an integer.
     */
    var peopleID = 0

    init {
        actionGroup = Request.PERSON_ADD.group
        val loaderAction = LoaderAction(Request.PERSON_ADD)
        loaderAction.addFormValue("data", MobileMessage.createWithDataToJSON(person))
        addAction(loaderAction)
    }

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(action: LoaderAction): Boolean {
        if (!action.hasNoError() || !action.isContentJSON()) {
            action.error = ErrorCode.NO_DATA.code
            return false
        }

        val message = MobileMessage.createFromContent(action.getContentString())
        if (message.hasError()) {
            action.error = message.error
            return false
        }
        // toIntOrNull turns text such as "", "abc" or an out-of-range number into null, which
        // becomes 0 here.
        peopleID = message.data.toIntOrNull() ?: 0
        return true
    }

    override fun onEndProcess() {}
}
