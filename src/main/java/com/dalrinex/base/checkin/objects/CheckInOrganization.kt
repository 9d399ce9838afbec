/*
 * Carries one organization's check-in data, such as meeting date, room, leader and membership
 * flags, and turns it into display text. Both time methods share one rule: an id of 0 or a null
 * date gives the text "No Meeting Time" instead of a formatted time. isCheckedIn combines two
 * separate check-in flags.
 */
package com.dalrinex.base.checkin.objects

import com.dalrinex.base.core.annotations.External
import com.dalrinex.base.core.helpers.DateTimeHelper

import java.util.Date

class CheckInOrganization {

    @External
    var checkedInNow: Boolean = false
    @External
    var allowOverlapConflict: Boolean = false
    @External
    var checkedIn: Boolean = false

    @External
    var id: Int = 0
    @External
    var birthdayStart: Date? = null
    @External
    var birthdayEnd: Date?=null
    @External
    var location: String?=""
    @External
    var name: String? =""
    @External
    var leaderName: String?=""
    @External
    var leader: Boolean=false
    @External
    var date: Date? = null
    @External
    var guest:Boolean = false
    @External
    var member:Boolean = false
    @External
    var leadTime:Int = 0
    @External
    var subGroupID: Int = 0
    @External
    var subGroupName: String? = ""
    @External
    var memberType: String =""

    @External
    var allowOverlap: Boolean=false

    @External
    var roomName: String?=""
    @External
    var roomID: Int= 0
    @External
    var scheduleID: Int = 0

    constructor()

    constructor(id:Int, name:String){
        this.id=id
        this.name=name
    }

    fun getTime(): String {
        // The null check on date is what makes the !! below hold, and an id of 0 counts as no
        // meeting even when a date is set.
        return if(id==0 || date==null)
            "No Meeting Time"
            else DateTimeHelper.getShortTime(date!!)
    }

    fun getTimeDate(): String {
        // Gives the short time, a " -- " separator, then the short date, each formatted by
        // DateTimeHelper.
        return if(id==0 || date==null)
            "No Meeting Time"
        else DateTimeHelper.getShortTime(date!!)+" -- "+ DateTimeHelper.getShortDate(date!!)
    }

    fun isCheckedIn(): Boolean
    {
        // Either flag alone is enough, so clearing only one of them leaves the organization
        // checked in.
        return this.checkedIn || this.checkedInNow
    }

    fun getDisplayName(): String? {
        // With name "Room A" and leaderName "Leader", this returns "Room A, Leader", while a null
        // or empty leaderName returns name alone.
        if (leaderName==null || leaderName!!.isEmpty()) return name
        else return name +", " + leaderName
    }

}
