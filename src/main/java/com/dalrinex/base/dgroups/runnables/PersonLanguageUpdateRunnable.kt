/*
 * Posts a language id and, on success, sets it on the cached active person in place, leaving the
 * PERSON fill time unchanged.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.stores.DGStore

class PersonLanguageUpdateRunnable(private val languageID: Int) :
    PortalRunnable(Request.PW_PERSON_LANGUAGE, PortalMessage().apply { id = languageID }.json()) {
    override fun onData(data: String): Boolean {
        DGStore.getActivePerson().languageID = languageID
        return true
    }
}
