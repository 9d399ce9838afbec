/*
 * Keeps true and false as given, so the result is never actually null.
 */
package com.dalrinex.base.core.util

class SanitizeUtil {
    // A flag the server left out counts as false.
    fun getSanitizedBoolean(value: Boolean?): Boolean? = value ?: false
}
