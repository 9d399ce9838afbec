/*
 * Every field is nullable and starts null; PrayerRequestRunnable sends the object as built through
 * MobileMessage.createWithDataToJSON.
 */
package com.dalrinex.base.prayerrequest.objects

import com.dalrinex.base.core.annotations.External

/**
 * The prayer request posted to PRAYER_REQUEST_SUBMIT.
 */
class PrayerRequest {
    @External var personName: String? = null
    @External var personEmail: String? = null
    @External var prayerRequest: String? = null
    @External var includeInPrayerFeed: Boolean? = null
    @External var submitAnonymously: Boolean? = null
}
