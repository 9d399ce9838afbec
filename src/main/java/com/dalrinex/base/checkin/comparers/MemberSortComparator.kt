/*
 * Orders family members by position first. Ties at position 10 are broken by genderID, then age,
 * then name, while ties at any other position use age, then genderID, then name. Age always passes
 * its arguments to IntegerHelper.compare swapped, which reverses its direction.
 */
package com.dalrinex.base.checkin.comparers

import com.dalrinex.base.checkin.objects.CheckInFamilyMember
import com.dalrinex.base.core.helpers.IntegerHelper

import java.util.Comparator

class MemberSortComparator: Comparator<CheckInFamilyMember>
{
    override fun compare(lhs: CheckInFamilyMember, rhs: CheckInFamilyMember): Int {
        if( lhs.position != rhs.position ) return IntegerHelper.compare(lhs.position, rhs.position)
        else if(lhs.position == 10) { // position 10 goes in gender, age, then name order
            // For example, at position 10, genderID 1 with age 5 and genderID 2 with age 40 are
            // ordered by gender alone, because age is never reached.
            if(lhs.genderID != rhs.genderID) return IntegerHelper.compare(lhs.genderID, rhs.genderID)
            else if(lhs.age != rhs.age) return IntegerHelper.compare(rhs.age, lhs.age) // this is descending
            else return lhs.name.compareTo(rhs.name)
        }
        else { // other positions go in age, gender, then name order
            if(lhs.age != rhs.age) return IntegerHelper.compare(rhs.age, lhs.age)
            else if(lhs.genderID != rhs.genderID) return IntegerHelper.compare(lhs.genderID, rhs.genderID)
            else return lhs.name.compareTo(rhs.name)
        }
    }

}
