/*
 * Orders organizations by meeting date, placing an organization with no date ahead of one that has
 * a date.
 */
package com.dalrinex.base.checkin.comparers

import com.dalrinex.base.checkin.objects.CheckInOrganization

import java.util.Comparator

class MemberOrgDateTimeComparator: Comparator<CheckInOrganization>
{
    override fun compare(lhs: CheckInOrganization, rhs: CheckInOrganization): Int {
        return when {
            rhs.date == null -> 1
            lhs.date == null -> -1
            else -> lhs.date!!.compareTo(rhs.date)
        }
    }

}
