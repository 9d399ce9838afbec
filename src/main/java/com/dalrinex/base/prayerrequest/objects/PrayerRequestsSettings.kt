/*
 * usePrayerFeed defaults to false, and stays false until a parsed reply sets it.
 */
package com.dalrinex.base.prayerrequest.objects

import com.dalrinex.base.core.annotations.External

/**
 * The church's prayer request settings: whether requests may go on the prayer feed.
 */
class PrayerRequestsSettings {
    @External var usePrayerFeed: Boolean = false
}
