/*
 * Holds one member's fields as the portal sends them. The store's attendance list holds these, and
 * toggleAbsent flips the mark that getAttendanceAbsentees later reads.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/** One member of a group, or of a meeting's attendance with its absent mark. */
class GroupMember {
    @External var groupID = 0
    @External var personID = 0
    @External var touchPointPeopleID = 0
    @External var name = ""
    @External var mobileNumber = ""
    @External var isLeader = false
    @External var isAbsent = false

    fun toggleAbsent() {
        isAbsent = !isAbsent
    }
}
