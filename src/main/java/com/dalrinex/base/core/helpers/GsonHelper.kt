/*
 * Builds a Gson whose dates are read and written with seconds precision and no time zone field in
 * the text.
 */
package com.dalrinex.base.core.helpers

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHelper {
    // Dates in posted objects travel in the server's ISO form.
    @JvmStatic
    fun create(): Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
}
