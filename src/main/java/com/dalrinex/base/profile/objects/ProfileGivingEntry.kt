/*
 * Plain gift record; ProfileGivingAdapter divides amount by 100 to show dollars.
 */
package com.dalrinex.base.profile.objects

/**
 * One gift of the giving history; the amount is in cents.
 */
class ProfileGivingEntry {
    var date: String = ""
    var fund: String = ""
    var amount: Int = 0
}
