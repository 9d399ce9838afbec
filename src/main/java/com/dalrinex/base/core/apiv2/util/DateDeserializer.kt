/*
 * Turns JSON date strings of the form yyyy-MM-dd'T'HH:mm:ss into Date values, reading them as
 * wall-clock time in the device's default time zone.
 */
package com.dalrinex.base.core.apiv2.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DateDeserializer:JsonDeserializer<Date>{
	override fun deserialize(
		element: JsonElement,
		typeOfT: Type?,
		context: JsonDeserializationContext?
	): Date? {
		val date=element.asString
		val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
		formatter.timeZone = TimeZone.getDefault()
		// An unparseable string is logged and yields null rather than failing the whole response.
		// Text after the seconds field is ignored by parse.
		try {
			return formatter.parse(date)
		} catch (e: ParseException) {
			e.printStackTrace()
		}

		return null
	}

}
