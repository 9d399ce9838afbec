/*
 * Keeps the pending check-in list in CheckInStore in step with the checkedIn and checkedInNow
 * flags on each family member's groups. addPendingCheckIn turns one group and person into a
 * pending record. The bulk methods walk every member's groups to rebuild or clear the list and
 * flags, and those that take an adapter refresh it afterwards. checkPendingCheckIns works the
 * other way, restoring checkedInNow flags from pending records.
 */
package com.dalrinex.base.checkin.util

import com.dalrinex.base.checkin.adapters.CheckInFamilyAdapter
import com.dalrinex.base.checkin.objects.CheckInOrganization
import com.dalrinex.base.checkin.objects.CheckinPending
import com.dalrinex.base.checkin.stores.CheckInStore
import com.dalrinex.base.core.helpers.DateTimeHelper
import java.util.Calendar

class CheckInUtils {
    /**
     * The family id is read from the stored family at call time. The meeting time uses the same
     * getWebResponse format that checkPendingCheckIns later compares against.
     */
    fun addPendingCheckIn(orgAdd: CheckInOrganization, peopleID: Int) {
        var newCheckin = CheckinPending()
        newCheckin.PeopleId = peopleID
        newCheckin.FamilyId = CheckInStore.family.id
        newCheckin.OrgId = orgAdd.id
        newCheckin.Present = true
        newCheckin.MeetingTime = DateTimeHelper.getWebResponse(orgAdd.date)
        newCheckin.Stamp = DateTimeHelper.getWebResponse(Calendar.getInstance().time)
        val pending = ArrayList<CheckinPending>()
        pending.add(newCheckin)
        CheckInStore.pendingCheckIn.add(newCheckin)
    }

    /**
     * Clears the list first and rebuilds it only from groups already flagged checkedInNow, so
     * calling this repeatedly never yields duplicate records.
     */
    fun checkMeetingGroupsAddToPending() {
        CheckInStore.pendingCheckIn.clear()

        for (member in CheckInStore.family.members) {
            for (group in member.groups) {
                when {
                    group.checkedInNow -> addPendingCheckIn(group, member.id)
                }
            }
        }
    }

    /**
     * Only groups not yet checked in are queued and flagged. The changed flag is set only if at
     * least one group was added.
     */
    fun checkAddAllMeetingGroupsToPending(adapter: CheckInFamilyAdapter?) {
        CheckInStore.pendingCheckIn.clear()

        for (member in CheckInStore.family.members) {
            for (group in member.groups) {
                when {
                    !group.checkedIn -> {
                        addPendingCheckIn(group, member.id)
                        group.checkedInNow = true
                        CheckInStore.pendingCheckInChanged = true
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * True only when every group of every member is checked in.
     */
    fun isAllMembersCheckedin(): Boolean {
        for (member in CheckInStore.family.members) {
            for (group in member.groups) {
                when {
                    !group.checkedIn -> return false
                }
            }
        }
        // Also reached when the family has no members or no groups, so an empty family counts as
        // all checked in.
        return true
    }

    /**
     * Sets the changed flag even when the list was already empty. Every group's checkedInNow is
     * dropped, including groups that were never pending.
     */
    fun clearAllMeetingsFromPending (adapter: CheckInFamilyAdapter?) {
        CheckInStore.pendingCheckIn.clear()
        CheckInStore.pendingCheckInChanged = true
        for (member in CheckInStore.family.members) {
            for (group in member.groups) {
                group.checkedInNow = false
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * A record matches only when person id, group id and formatted meeting time all agree, so the
     * same group on another date is not restored. Groups already checked in keep their flags. The
     * loops cost members × groups × pending comparisons.
     */
    fun checkPendingCheckIns(adapter: CheckInFamilyAdapter?) {
        for (member in CheckInStore.family.members) {
            for (group in member.groups) {
                for (pending in CheckInStore.pendingCheckIn) {
                    if(member.id == pending.PeopleId && group.id == pending.OrgId && DateTimeHelper.getWebResponse(group.date) == pending.MeetingTime) {
                        if (!group.checkedIn) {
                            group.checkedInNow = true
                        }
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }
}
