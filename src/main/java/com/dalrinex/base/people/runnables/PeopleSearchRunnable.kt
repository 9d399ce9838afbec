/*
 * Sends the search as the data form value of one PEOPLE_SEARCH action. On completion the reply is
 * checked first for transport and JSON problems, then for the message's own error. Only then is
 * the person list parsed and handed to PeopleStore, keyed by id.
 */
package com.dalrinex.base.people.runnables

import com.google.gson.reflect.TypeToken
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.core.objects.post.PostSearch
import com.dalrinex.base.people.objects.Person
import com.dalrinex.base.people.stores.PeopleStore

/**
 * Searches people by name, communication and address; the list found becomes PeopleStore's search
 * results, in the order found (none is a success too).
 */
class PeopleSearchRunnable(search: PostSearch) : LoaderRunnable() {
    init {
        actionGroup = Request.PEOPLE_SEARCH.group
        val loaderAction = LoaderAction(Request.PEOPLE_SEARCH)
        loaderAction.addFormValue("data", MobileMessage.createWithDataToJSON(search))
        addAction(loaderAction)
    }

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(action: LoaderAction): Boolean {
        // A failed call or a non-JSON body is reported as NO_DATA, whatever the underlying failure
        // was.
        if (!action.hasNoError() || !action.isContentJSON()) {
            action.error = ErrorCode.NO_DATA.code
            return false
        }

        val message = MobileMessage.createFromContent(action.getContentString())
        if (message.hasError()) {
            action.error = message.error
            return false
        }

        // Gson returns null for empty data; that becomes an empty list, so the store still gets an
        // empty map.
        val people: List<Person> = GsonHelper.create().fromJson(message.data, object : TypeToken<ArrayList<Person>>() {}.type) ?: listOf()
        // Two records with the same id collapse into one: the later record is kept, in the earlier
        // one's place.
        PeopleStore.updateSearch(people.associateByTo(LinkedHashMap()) { it.id })
        return true
    }

    override fun onEndProcess() {}
}
