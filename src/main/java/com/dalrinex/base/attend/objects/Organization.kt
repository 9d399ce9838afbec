/*
 * Holds one organization's ID, name and date-time as externally mapped fields, with helpers that
 * turn the date-time into display text.
 */
package com.dalrinex.base.attend.objects

import com.dalrinex.base.core.annotations.External
import com.dalrinex.base.core.helpers.DateTimeHelper
import java.util.Date

class Organization {
    @External
    var id: Int = 0
    @External
    var name: String = ""
    @External
    var datetime: Date? = null


    fun dateFormatted(): String {
        return DateTimeHelper.getMonthDay(datetime)
    }

    fun timeFormatted(): String {
        return DateTimeHelper.getShortTime(datetime)
    }
}
