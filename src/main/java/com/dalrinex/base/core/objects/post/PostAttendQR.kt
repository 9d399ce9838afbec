package com.dalrinex.base.core.objects.post

import com.dalrinex.base.core.annotations.Post
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.stores.SettingsStore
import java.util.Date

// The attendance of one scanned person (/MobileAPIv2/RecordAttend), with the device's scan rules.
data class PostAttendQR(
    @Post
    val orgID: Int,
    @Post
    val datetime: Date,
    @Post
    val peopleID: Int,
    @Post
    val present: Boolean,
    @Post
    val scanned: Boolean,
    @Post
    val requireOrgMember: Boolean = SettingsStore[BoolSetting.ATTEND_QR_REQUIRE_ORGS],
    @Post
    val requireRegistration: Boolean = SettingsStore[BoolSetting.ATTEND_QR_REQUIRE_REGISTRATION]
)
