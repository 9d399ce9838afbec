/*
 * Plain record of one involvement. selected is a transient field, so Gson neither reads nor writes
 * it, and the nullable flags stay null when a reply leaves them out.
 */
package com.dalrinex.base.profile.objects

import java.util.Date

/**
 * One involvement of the signed-in user, from the getInvolvement reply.
 */
class ProfileInvolvement {
    var id: Int = 0
    var name: String = ""
    var group: String = ""
    var role: String = ""
    /**
     * Defaults to the moment the object is built.
     */
    var enrolledDate: Date = Date()
    var registrationType: Int = 0
    var isLeader: Boolean? = null
    var checkin: Boolean? = null
    var involvementOptions: ProfileInvolvementOptions? = null

    // set on the client to highlight a tapped row
    @Transient
    var selected: Boolean = false
}

class ProfileInvolvementOptions {
    var directory: Boolean? = null
}
