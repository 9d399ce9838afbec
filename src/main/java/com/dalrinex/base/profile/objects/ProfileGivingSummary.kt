/*
 * Holds one year's total as text, with helpers to list the years and to pick one year's summary.
 */
package com.dalrinex.base.profile.objects

/**
 * The giving total of one year (FetchGivingSummary), already formatted for display.
 */
class ProfileGivingSummary {
    var year: String = ""
    var total: String = ""

    companion object {
        // oldest first
        fun yearsAvailable(list: List<ProfileGivingSummary>): List<String> = list.map { it.year }.sorted()

        /**
         * A year that is not in the list gives a blank summary with empty year and total, never
         * null.
         */
        fun getProfileSummaryByYear(list: List<ProfileGivingSummary>, year: String): ProfileGivingSummary =
            list.firstOrNull { it.year == year } ?: ProfileGivingSummary()
    }
}
