/*
 * Posts an empty message and replaces the store's active person with the parsed reply, stamping
 * PERSON as filled.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.objects.Person
import com.dalrinex.base.dgroups.stores.DGStore

/** Reads the signed-in person's D-Groups profile; the server knows the person by the sign-in. */
class PersonDetailsRunnable : PortalRunnable(Request.PR_PERSON_DETAILS, PortalMessage.toJSON()) {
    override fun onData(data: String): Boolean {
        // A JSON null parses to null and returns false, keeping the previous person.
        DGStore.updateActivePerson(GsonHelper.create().fromJson(data, Person::class.java) ?: return false)
        return true
    }
}
