/*
 * Plain settings record: the ids default to 0 and the other fields to null, so a value the reply
 * leaves out stays null.
 */
package com.dalrinex.base.profile.objects

/**
 * One privacy setting of the signed-in user for one involvement; sent back as it is in the PATCH body.
 */
class ProfileInvolvementPrivacy {
    var settingId: Int = 0
    var involvementId: Int = 0
    var settingName: String? = null
    var categoryName: String? = null
    var privacyPageType: String? = null
    var settingValue: Boolean? = null
    var isPersonInvolvementOverridden: Boolean? = null
}
