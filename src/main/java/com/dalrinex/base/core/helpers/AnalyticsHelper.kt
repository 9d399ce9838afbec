/*
 * Each screen view becomes one info line under the log tag Analytics, prefixed with Screen.
 */
package com.dalrinex.base.core.helpers

import android.util.Log

// Records screen views; the app ships no analytics service, so they go to the log.
object AnalyticsHelper {
    fun logScreenView(screenName: String) {
        Log.i("Analytics", "Screen: $screenName")
    }
}
