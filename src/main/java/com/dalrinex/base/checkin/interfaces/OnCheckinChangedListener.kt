/*
 * Passes no data; the listener reads the new state itself.
 */
package com.dalrinex.base.checkin.interfaces

/**
 * Told when the user ticks or unticks a meeting of the family.
 */
interface OnCheckinChangedListener {
    fun onChange()
}
