/*
 * Holds a group read from external data, with its members, meetings and highlights, and answers
 * queries over them. Integer flags are exposed as booleans that are true for any value above zero.
 * Meeting lookups return a placeholder when nothing matches, and the phone helpers join numbers
 * into comma-separated strings.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.R
import com.dalrinex.base.core.annotations.External
import com.dalrinex.base.core.application.BaseApplication

/** Group
 * The primary group object
 */
class Group {
    // SECTION:: PRIVATE MEMBERS
    companion object {
        /**
         * One fallback instance shared by every Group, so any change a caller makes to a returned
         * placeholder is seen by all later lookups that fall back.
         */
        private val emptyMeeting = Meeting()
    }

    @External
    var id : Int = 0

    @External var name = ""
    @External var description = ""
    @External private var canStartGroup : Int = 0
    @External private var isLeader : Int = 0
    @External private var isInvited : Int = 0
    @External private var isStarted : Int = 0
    @External var code = ""
    @External private var canInviteMembers : Int = 0
    @External private var canInviteLeaders : Int = 0
    @External var invitedDate = ""
    @External var members : ArrayList<GroupMember> = arrayListOf()
    @External var meetings : ArrayList<Meeting> = arrayListOf()
    @External var highlights : ArrayList<Highlight> = arrayListOf()

    // SECTION:: PUBLIC FUNCTIONS
    fun canStartGroup():Boolean { return canStartGroup > 0 }
    fun isLeader():Boolean { return isLeader > 0 }
    fun isInvited():Boolean { return isInvited > 0 }
    fun isStarted():Boolean { return isStarted > 0 }
    /**
     * Returns the first UNCOMPLETED meeting
     * if no meetings are found it will return a place holder.
     */
    fun getCurrentMeeting():Meeting {
        for(m in meetings) {
            if(!m.isComplete) return m
        }
        // Unlike emptyMeeting, a fresh Meeting built from the no_active_meeting string is made on
        // each call when the list is empty or every meeting is complete.
        return Meeting(BaseApplication.getResourceString(R.string.no_active_meeting))
    }

    fun canInviteMembers():Boolean { return canInviteMembers > 0}

    /**
     * Returns the index of the First UNCOMPLETED Meeting, or -1
     */
    fun getCurrentMeetingIndex():Int {
        // Scans in list order, so for meetings that are complete, incomplete, incomplete the
        // result is 1.
        for(i in 0 until meetings.size) {
            if(!meetings[i].isComplete) return i
        }
        return -1
    }

    fun getHighlightAtIndex(index:Int):Highlight {
        return if(highlights.size > index) highlights[index] else Highlight()
    }

    fun getHighlightList():Array<String> {
        return Array(highlights.size) { i -> highlights[i].title }
    }
    fun getMeetingAtIndex(index:Int):Meeting {
        // Out-of-range indexes, including the -1 that getCurrentMeetingIndex can return, give the
        // shared emptyMeeting.
        return if(index >= 0 && meetings.size > index) meetings[index] else emptyMeeting
    }

    fun getMeetingForID(meetingID:Int):Meeting {
        meetings.forEach{ if(it.id == meetingID) return it }
        return emptyMeeting
    }

    fun getMemberAtIndex(index:Int):GroupMember {
        return if(members.size > index) members[index] else GroupMember()
    }

    fun getLeaderMobileNumbers():String {
        val leaders = arrayListOf<String>()
        members.forEach{ m ->
            if(m.isLeader) {
                // Leaders without a number are skipped, so leaders with 111, an empty number and
                // 222 give "111,222".
                if(m.mobileNumber.isNotEmpty()) {
                    leaders.add(m.mobileNumber)
                }
            }
        }
        return leaders.joinToString(separator = ",")
    }

    fun getAllMobileNumbers(exceptPersonID: Int):String {
        val leaders = arrayListOf<String>()
        // This method has no empty-number filter, so a member without a number still adds an empty
        // entry between commas.
        members.forEach { if(it.touchPointPeopleID != exceptPersonID) leaders.add(it.mobileNumber) }
        return leaders.joinToString(",")
    }
}
