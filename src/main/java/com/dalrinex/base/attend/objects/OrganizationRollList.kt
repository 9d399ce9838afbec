/*
 * Holds the roll for one meeting: optional categories, an optional headcount and the attendee
 * list, plus transient orgID, date and guest list. filterGuests moves non-organization members
 * into guests, and both count methods tally only people marked attended.
 */
package com.dalrinex.base.attend.objects

import com.dalrinex.base.core.annotations.External
import java.util.Date

@External
class OrganizationRollList {
    @External
    var meetingID: Int = 0

    @External
    var categoriesEnabled = false
    @External
    var categories: List<OrganizationMeetingCategory> = ArrayList()
    @External
    var category: String = ""

    @External
    var headcountEnabled = false
    @External
    var headcount: Int = 0

    @External
    var attendees: MutableList<OrganizationMember> = ArrayList()

    @Transient
    var orgID: Int = 0

    @Transient
    var datetime: Date? = null

    @Transient
    var guests: MutableList<OrganizationMember> = ArrayList()

    fun getMemberCount(): Int {
        return attendees.count { e -> e.attended }
    }

    fun getGuestCount(): Int {
        return guests.count { e -> e.attended }
    }

    fun filterGuests() {
        // Tags each attendee Member or Guest and moves non-members to guests. For example, 5
        // attendees with 2 non-members leave 3 attendees and 2 guests. A repeated call does not
        // duplicate guests already moved.
        for (item in attendees) {
            if (item.orgMember) {
                item.memberType = "Member"
            } else if (!item.orgMember) {
                item.memberType = "Guest"
            }
            if (!item.orgMember)
                guests.add(item)
        }
        attendees.removeAll(guests)
    }

}
