/*
 * All three values are display text, each empty until set.
 */
package com.dalrinex.base.profile.objects

/**
 * One fund line of the giving summary (amount given), or one pledge line (amount pledged and given).
 */
class ProfileGivingSummaryFunds {
    var fund: String = ""
    var pledged: String = ""
    var amount: String = ""
}
