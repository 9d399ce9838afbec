/*
 * Formats and parses dates with shared formatter instances held by one object. Display formats
 * follow the device locale, while the web and database formats use fixed US patterns. Every
 * Date-to-String helper returns an empty string for a null Date. The string parsers print the
 * stack trace and return an empty string or null on failure. The two UTC formatters only switch to
 * UTC after initialize has run, so it must be called before getShortTimeUTC or getLongDateUTC for
 * UTC output.
 */
package com.dalrinex.base.core.helpers

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.SimpleTimeZone

object DateTimeHelper {
    // Display Formats
    private val tShort = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()) //Display Time in default timezone
    /**
     * Starts in the default time zone; until initialize replaces it with UTC, its output matches
     * tShort.
     */
    private val tShortUTC = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()) //Display Time in UTC (set in initialize)
    private val dMonth = SimpleDateFormat("MMM", Locale.getDefault())                   //Three Letter Month
    private val dDay = SimpleDateFormat("dd", Locale.getDefault())                      //Two Letter Day of Month
    private val dShort = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())  //MM/DD/YYYY -- default US
    private val dLong = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())    //MONTH DD, YYYY -- default US
    /**
     * Unlike dLong, this picks the default format locale implicitly, and like tShortUTC it only
     * formats in UTC after initialize.
     */
    private val dLongUTC = DateFormat.getDateInstance(DateFormat.LONG)    //Month DD, YYYY -- UTC
    // Web "API" Formats
    private val dISO = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)             //ISO 8601 Format
    private val dDatabase = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)          //US Formatted DateTime
    private val dDatabasetz = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())          //DateTime in default locale
    private val dDatabaseDate = SimpleDateFormat("yyyy-MM-dd", Locale.US)               //Date Only Format
    private val dTouchPoint = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())       //Date Only Format
    private val dMonthDay = SimpleDateFormat("MM/dd", Locale.getDefault())              //Month and Day Format

    private val dFormatted = SimpleDateFormat("MMM dd, yyyy",Locale.US)              //MMM dd, yyyy

    // Combined formats
    //DateTime Formats
    private val dtShortShort = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())  //MM/DD/YYYY 00:00 -- default US

    //// String Functions
    // ISO Date to Formatted Long Date String
    fun getLongDateString(dateString: String?): String {
        return try {
            // dISO parses from the start of the text and ignores what follows the seconds, so a
            // trailing fraction or zone still parses; a string that doesn't match throws, which is
            // caught and turned into an empty string.
            dFormatted.format(dISO.parse(dateString))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getConvertedFormatFromFetchPersonBirthday(oldFormat: String) = try {
        val date = SimpleDateFormat("mm/dd/yyyy").parse(oldFormat)
        SimpleDateFormat("yyyy-mm-dd").format(date)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    val dayOfWeekZeroBase: Int
        get() {
            val today = GregorianCalendar()
            // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 gives 0 for
            // Sunday up to 6 for Saturday, taken in the default time zone at the moment of the
            // call.
            return today[GregorianCalendar.DAY_OF_WEEK] - 1
        }

    fun getDatabase(value: Date?): String = if (value != null) dDatabase.format(value) else ""

    /**
     * Replacing the single space with T turns dDatabase output into the yyyy-MM-dd'T'HH:mm:ss
     * shape that dISO parses, with no zone suffix.
     */
    fun getWebResponse(value: Date?): String = if (value != null) dDatabase.format(value).replace(" ", "T") else ""

    fun getWebResponsetz(value: Date?): String = if (value != null) dDatabasetz.format(value).replace(" ", "T") else ""

    fun getDatabaseDate(value: Date?): String  = if (value != null) dDatabaseDate.format(value) else ""

    fun getDay(value: Date?): String = if (value != null) dDay.format(value) else ""

    fun getLongDate(value: Date?): String = if (value != null) dLong.format(value) else ""

    fun getLongDateUTC(value: Date?): String = if (value != null) dLongUTC.format(value) else ""

    fun getMonth(value: Date?): String = if (value != null) dMonth.format(value) else ""

    fun getMonthDay(value: Date?): String = if (value != null) dMonthDay.format(value) else ""

    fun getShortDate(value: Date?): String = if (value != null) dShort.format(value) else ""

    fun getShortDateTime(value: Date?): String = if (value != null) dtShortShort.format(value) else ""

    fun getShortTime(value: Date?): String = if (value != null) tShort.format(value) else ""

    fun getShortTimeUTC(value: Date?): String = if (value != null) tShortUTC.format(value) else ""

    /**
     * Only ParseException is caught and turned into null; any other exception reaches the caller.
     */
    fun getTouchPointDate(value: String): Date? = try {
        dTouchPoint.parse(value)
    } catch (e: ParseException) {
        e.printStackTrace()
        null
    }

    fun getTouchPointDateString(value: Date?): String = if (value != null) dTouchPoint.format(value) else ""

    /**
     * Mutates the shared formatters, so UTC then holds for every later call in the process;
     * calling it again just sets the same zone.
     */
    fun initialize(){
        tShortUTC.timeZone = SimpleTimeZone.getTimeZone("UTC")
        dLongUTC.timeZone = SimpleTimeZone.getTimeZone("UTC")
    }

    /**
     * Integer division drops sub-second parts: 3,725,000 ms gives sec 3725, hours 1, minutes 125 /
     * 60 = 2, seconds 5, so "01:02:05".
     */
    fun millisToTime(millis: Int): String {
        val sec = millis/1000
        val hours = sec / 3600
        val minutes = sec % 3600 / 60
        val seconds = sec % 60
        // Hours are not wrapped at 24, so 90,000,000 ms prints 25:00:00, and %02d only pads, so
        // hours of three or more digits print in full.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
    }

}
