/*
 * Holds the current roll list, from which several runnables read their org ID and datetime, and
 * update or clearRollList replaces it whole. Nothing here is synchronized. Lookups differ on a
 * miss: getMember and getMemberByID return a new empty OrganizationMember, while getGuest and
 * getMeetingCategoryForIndex throw for an index out of range.
 */
package com.dalrinex.base.attend.stores

import com.dalrinex.base.attend.objects.OrganizationMeetingCategory
import com.dalrinex.base.attend.objects.OrganizationMember
import com.dalrinex.base.attend.objects.OrganizationRollList

object AttendRollStore {
    var rollList: OrganizationRollList = OrganizationRollList()

    val meetingCategories: Array<String>
        get() {
            // Builds a new array from the categories on each read, so changes made to the returned
            // array do not touch the roll.
            val list = mutableListOf<String>()
            rollList.categories.forEach { item -> list.add(item.category) }
            return list .toTypedArray()
        }

    fun clearRollList() { rollList = OrganizationRollList() }

    fun getGuest(index: Int): OrganizationMember {
        return rollList.guests[index] as OrganizationMember
    }

    fun getMember(index: Int): OrganizationMember {
        if (rollList.attendees.size > index)
            return rollList.attendees[index] as OrganizationMember
        else return OrganizationMember()
    }

    fun getMemberByID(id: Int?): OrganizationMember {
        var index = 0
        rollList.attendees.forEach { _ ->
            if (rollList.attendees[index].id == id)
                return rollList.attendees[index] as OrganizationMember
            else
                index += 1
        }
        return OrganizationMember()
    }

    fun getMeetingCategoryForIndex(index: Int): OrganizationMeetingCategory {
        return rollList.categories[index] as OrganizationMeetingCategory
    }

    fun update(list: OrganizationRollList) { rollList = list }
}
