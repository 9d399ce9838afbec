/*
 * Holds a pending record's stamp, IDs and meeting time as nullable values; Present alone is
 * non-null, starting false.
 */
package com.dalrinex.base.checkin.objects

import com.dalrinex.base.core.annotations.External

class CheckinPending {
    @External var Stamp: String?=null
    @External var OrgId: Int?=null
    @External var MeetingTime: String?=null
    @External var PeopleId: Int?=null
    @External var FamilyId: Int?=null
    @External var Present = false
}
