/*
 * Keeps the year's gifts in a private list and exposes only its size and index lookups, which
 * return null when the index is out of range.
 */
package com.dalrinex.base.profile.objects

/**
 * The gifts of one year (FetchGivingHistory), with the year's total in cents.
 */
class ProfileGivingHistory {
    var thisYear: Int = 0
    var yearToDate: Int = 0
    private var entries = ArrayList<ProfileGivingEntry>()

    val entryCount: Int
        get() = entries.size

    // returns the entry at index, despite its name
    fun getEntryCount(index: Int): ProfileGivingEntry? = entries.getOrNull(index)

    /**
     * Resets the gifts and the total but leaves thisYear as it is.
     */
    fun clear() {
        entries.clear()
        yearToDate = 0
    }
}
