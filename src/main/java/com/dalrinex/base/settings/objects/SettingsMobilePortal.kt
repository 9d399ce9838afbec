/*
 * Holds nullable on/off flags for mobile portal features, each marked @External. Every getter
 * passes the stored value through SanitizeUtil().getSanitizedBoolean, so readers get the sanitized
 * result rather than the raw field, while every setter stores its input unchanged. A new
 * SanitizeUtil is created on every read, and nothing is cached between reads.
 */
package com.dalrinex.base.settings.objects

import com.dalrinex.base.core.annotations.External
import com.dalrinex.base.core.util.SanitizeUtil

class SettingsMobilePortal {
    // region Fields
    @External
    var uxUpdate: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            // Null is stored as given, so the field can stay unset and is only sanitized when
            // read.
            field = value
        }

    @External
    var askForLocation: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    var showDiscipleshipGroups: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    var showPushNotifications: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    var showTranslations: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    var showMaps: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    var showAllLanguages: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    var showSMSsignin: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    var showContent: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    var showNotes: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    @get:JvmName("getShowCheckIn")
    @set:JvmName("setShowCheckIn")
    var showCheckin: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    @get:JvmName("getHideProfileInvolement")
    @set:JvmName("setHideProfileInvolvment")
    var hideProfileInvolvement: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    var enableContactsDownload: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    var showLegacyTasks: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    @External
    var showPrayerRequest: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }

    /**
     * Like the other flags, reading this one while it is unset returns whatever
     * getSanitizedBoolean gives for null.
     */
    @External
    var limitViewDetailsToAccess: Boolean? = null
        get() = SanitizeUtil().getSanitizedBoolean(field)
        set(value) {
            field = value
        }
    //endregion
}
