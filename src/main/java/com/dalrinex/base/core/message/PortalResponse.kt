/*
 * Parses a server reply from JSON into a response whose defaults, error 1 and empty data, stand
 * when parsing fails.
 */
package com.dalrinex.base.core.message

import com.google.gson.Gson
import com.dalrinex.base.core.annotations.External
import com.dalrinex.base.core.helpers.GsonHelper

class PortalResponse {
    @External
    var count = 0

    @External
    var id = 0

    @External
    @JvmField
    var error = 1

    @External
    @JvmField
    var data = ""

    companion object {
        @JvmStatic
        fun fromContent(content: String): PortalResponse {
            val gson: Gson = GsonHelper.create()
            return try {
                // A null result (e.g. empty content) fails here and falls through to the default response
                val response: PortalResponse = gson.fromJson(content, PortalResponse::class.java)
                response
            } catch (e: Exception) {
                e.printStackTrace()
                PortalResponse()
            }
        }
    }
}
