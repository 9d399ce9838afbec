/*
 * A failure passes no details, only that the call did not succeed.
 */
package com.dalrinex.base.core.apiv2.util

// Told how a Retrofit call made through ApiClient ended; extraInfo names the call.
interface ApiListener {
    fun onAPISuccess(extraInfo: String)
    fun onAPIFailed()
}
