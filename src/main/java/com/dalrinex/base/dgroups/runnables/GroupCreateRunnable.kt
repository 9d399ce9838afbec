/*
 * Posts the type, course and description as one JSON object; on success the GROUPS and PERSON
 * areas are expired, so the group list and the person's profile are read again.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.stores.DGStore

/** Starts a new group led by the signed-in person. */
class GroupCreateRunnable(typeID: Int, courseID: Int, description: String) : PortalRunnable(
    Request.PW_GROUP_CREATE,
    PortalMessage.toJSON(mapOf("typeID" to typeID, "courseID" to courseID, "description" to description))
) {
    override fun onData(data: String): Boolean {
        DGStore.expire(DGStore.Area.GROUPS)
        DGStore.expire(DGStore.Area.PERSON)
        return true
    }
}
