/*
 * Carries a day, campus and family ID, all nullable and marked @External.
 */
package com.dalrinex.base.checkin.objects

import com.dalrinex.base.core.annotations.External

class CheckinFamilyInfo {
    @External var day: Int?=null
    @External var campus: String?=null
    @External var familyID: Int?=null
}
