package com.dalrinex.base.checkin.stores

import com.dalrinex.base.checkin.objects.CheckInFamily
import com.dalrinex.base.checkin.objects.CheckinPending

/**
 * Stores the current check-in family and the pending check-ins
 */

object CheckInStore {

    /**
     * The current family. Starts out as an empty family until one is set
     */
    var family = CheckInFamily()
        set(value) {
            // Setting a family restarts the expiry clock, so expired stays false for the next 24
            // hours (86,400,000 ms) after any assignment.
            lastUpdate = System.currentTimeMillis()
            field = value
        }

    var pendingCheckIn = ArrayList<CheckinPending>()
    var pendingCheckInChanged = false


    /**
     * Zero means expired is true until a family has been set at least once.
     */
    private var lastUpdate : Long = 0
    /**
     * Store records the time of the last family update. If more than 24 hours has passed since the last update
     * then it needs to be updated again
     */
    val expired: Boolean
        get() = System.currentTimeMillis() - lastUpdate >= 86400000

    /**
     * Forgets the family and its pending check-ins at sign-out, so the next user's own family is fetched.
     */
    fun clear() {
        family = CheckInFamily()
        pendingCheckIn = ArrayList()
        lastUpdate = 0
    }
}
