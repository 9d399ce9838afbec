package com.dalrinex.base.checkin.objects

import android.util.Base64

import com.dalrinex.base.core.annotations.External

data class CheckInFamilyMember(
    @External var id: Int = 0,
    @External var age: Int = 0,
    @External var position: Int = 100,
    @External var genderID: Int = 0,
    @External var name: String = "",
    @External var altName: String = "",
    @External var picture: String? = "",
    @External var pictureUrl: String? = "",
    @External var pictureX: Int = 0,
    @External var pictureY: Int = 0,
    @External val groups: List<CheckInOrganization> = arrayListOf()
) {
    /**
     * Decoded lazily once and cached; a null picture yields null, bad Base64 is handed to Base64.decode,
     * and a later change to picture is not re-decoded.
     */
    var pictureBytes: ByteArray? = null
        get() {
            if (field == null) field = picture?.let { Base64.decode(it, 0) }
            return field
        }
}
