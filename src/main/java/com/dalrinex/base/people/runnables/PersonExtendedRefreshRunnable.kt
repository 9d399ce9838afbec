/*
 * Fetches one person's extended record from the server and keeps it in PeopleStore. The init block
 * queues a single PERSON_FETCH_EXTENDED action keyed by the person ID. When the loader finishes
 * that action, onActionComplete checks the transport result and unwraps the MobileMessage. It then
 * parses the data with Gson, updates roles when the record is the signed-in user's, and adds the
 * person to the store. Each failure path sets action.error and returns false before the store is
 * touched.
 */
package com.dalrinex.base.people.runnables

import com.google.gson.Gson
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.objects.PersonExtended
import com.dalrinex.base.people.stores.PeopleStore

class PersonExtendedRefreshRunnable(peopleID: Int) : LoaderRunnable() {

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onEndProcess() {

    }

    override fun onActionComplete(action: LoaderAction): Boolean {
        // A transport error and a body that is not JSON both report NO_DATA, whatever the
        // underlying cause was.
        if (!action.hasNoError() || !action.isContentJSON()) {
            action.error = ErrorCode.NO_DATA.code
            return false
        }
        val message = MobileMessage.createFromContent(action.getContentString())
        // An error carried inside a well-formed message replaces the action's error code.
        if (message.hasError()) {
            action.error = message.error
            return false
        }
        val gson: Gson = GsonHelper.create()
        val person = gson.fromJson(message.data, PersonExtended::class.java)
        person.setValid()
        // Roles from the fetched person update authorization before the store changes.
        // Only the signed-in user's own record carries their roles; family members are fetched too.
        if (person.id == AuthorizationStore.authorizedUser.peopleID) AuthorizationStore.updateRoles(person.roles)
        PeopleStore.addPersonExtended(person)
        return true
    }

    init {
        actionGroup = Request.PERSON_FETCH_EXTENDED.group
        setIndex(peopleID)
        val loaderAction = LoaderAction(Request.PERSON_FETCH_EXTENDED)
        // The request carries the person ID with an empty string and true, whereas
        // PersonRefreshRunnable sends the ID alone.
        loaderAction.addFormValue("data", MobileMessage.create(peopleID, "", true))
        addAction(loaderAction)
    }
}
