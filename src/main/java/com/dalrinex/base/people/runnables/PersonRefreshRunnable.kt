/*
 * Fetches one person's basic record and stores it in PeopleStore. The init block queues one
 * PERSON_FETCH action for the given ID. onActionComplete then rejects failed or non-JSON
 * responses, unwraps the MobileMessage and parses its data as a Person.
 */
package com.dalrinex.base.people.runnables

import com.google.gson.Gson
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.people.objects.Person
import com.dalrinex.base.people.stores.PeopleStore

class PersonRefreshRunnable(peopleID: Int) : LoaderRunnable() {

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onEndProcess() {

    }

    override fun onActionComplete(action: LoaderAction): Boolean {
        // Transport failure and non-JSON content are both reported as NO_DATA, and false tells the
        // loader the action failed.
        if (!action.hasNoError() || !action.isContentJSON()) {
            action.error = ErrorCode.NO_DATA.code
            return false
        }
        val message = MobileMessage.createFromContent(action.getContentString())
        if (message.hasError()) {
            action.error = message.error
            return false
        }
        val gson: Gson = GsonHelper.create()
        val person = gson.fromJson(message.data, Person::class.java)
        // Unlike the extended fetch, no setValid call or role update happens here; the parsed
        // Person goes straight into the store.
        PeopleStore.addPerson(person)
        return true
    }

    init {
        actionGroup = Request.PERSON_FETCH.group
        setIndex(peopleID)
        val loaderAction = LoaderAction(Request.PERSON_FETCH)
        loaderAction.addFormValue("data", MobileMessage.create(peopleID))
        addAction(loaderAction)
    }
}
