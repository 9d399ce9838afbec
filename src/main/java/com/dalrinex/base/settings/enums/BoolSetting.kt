/*
 * Pairs each on/off setting with its stored key and its default value. USE_SSL, USE_DOMAIN,
 * USE_PIN, USE_PUSH_NOTIFICATION and USE_FINGERPRINT back the switches on the settings screen.
 */
package com.dalrinex.base.settings.enums

import com.dalrinex.base.settings.enums.base.BaseSetting

/**
 * Keys must stay stable, because a changed key no longer finds the value saved under the old one.
 */
enum class BoolSetting(override val key: String, override val value: Boolean) : BaseSetting<Boolean> {
    USE_PIN("UsePin", false),
    USE_FINGERPRINT("UseFingerprint", false),
    FIRST_LOGIN("FirstLogin", true),
    LOCATION_CHECK("LocationCheck", false),
    QUICK_SIGN_IN_DONT_REMIND("QuickSignInDontRemind", false),
    QUICK_SIGN_IN_REQUESTED("QuickSignInRequested", false),
    HAVE_CALLED_DGROUPS_PERSON_DETAILS("HaveCalledDGroupsPersonDetails", false),
    USE_DOMAIN("UseDomain", true),
    USE_SSL("UseSSL", true),
    USE_PUSH_NOTIFICATION("UsePushNotification", true),
    IGNORE_DGROUPS_SET_PREFERENCES("IgnoreDGroupsSetPreferences", false),
    ATTEND_QR_REQUIRE_ORGS("AttendQRRequireOrgs", false),
    ATTEND_QR_REQUIRE_REGISTRATION("AttendQRRequireRegistration", false)
}
