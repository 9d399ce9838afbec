/*
 * A process-wide singleton holding every cached D-Groups list, with a map from area to the time it
 * was last filled. Each update method replaces a list with a new ArrayList copy of what it is
 * given and stamps its area; write runnables call expire instead, so the next expired check calls
 * for a reload. Lookups by index throw when out of range, while lookups by id fall back to blank
 * objects.
 */
package com.dalrinex.base.dgroups.stores

import com.dalrinex.base.dgroups.objects.Course
import com.dalrinex.base.dgroups.objects.Group
import com.dalrinex.base.dgroups.objects.GroupMember
import com.dalrinex.base.dgroups.objects.Person
import com.dalrinex.base.dgroups.objects.Resource
import com.dalrinex.base.dgroups.objects.StatusBundle

/**
 * The in-memory D-Groups cache. Each area keeps the time it was filled, and screens reload an area
 * once it is expired: never filled, expired by a write or a push, or older than [TTL].
 */
object DGStore {
    enum class Area { ALL, GROUPS, GROUP_COURSES, MEETING_ATTENDANCE, PERSON, RESOURCES, WAITING_LIST }

    private const val TTL = 10 * 60 * 1000L

    private val filled = HashMap<Area, Long>()
    private var groups = ArrayList<Group>()
    private var activePerson = Person()
    private var statusBundle = StatusBundle()
    private var courses = ArrayList<Course>()
    private var resources = ArrayList<Resource>()
    private var waiting = ArrayList<Person>()
    private var attendance = ArrayList<GroupMember>()
    private val notes = HashMap<Int, String>()

    /**
     * An area never filled counts from time 0 and is always expired; one filled at t is fresh up
     * to t + 600000 ms and expired from t + 600001.
     */
    fun expired(area: Area) = System.currentTimeMillis() - (filled[area] ?: 0L) > TTL

    /** Marks the area stale; ALL marks every area stale. */
    fun expire(area: Area) {
        // Only the fill time goes; the cached list stays readable until it is replaced.
        if (area == Area.ALL) filled.clear() else filled.remove(area)
    }

    /** Empties the area (ALL: everything, as at sign-out) and marks it stale. */
    fun clear(area: Area) {
        // Attendance is emptied for MEETING_ATTENDANCE as well as for ALL; for other single areas
        // only the fill time is dropped by expire below.
        if (area == Area.ALL || area == Area.MEETING_ATTENDANCE) attendance = ArrayList()
        if (area == Area.ALL) {
            groups = ArrayList()
            activePerson = Person()
            statusBundle = StatusBundle()
            courses = ArrayList()
            resources = ArrayList()
            waiting = ArrayList()
            notes.clear()
        }
        expire(area)
    }

    private fun fill(area: Area) {
        filled[area] = System.currentTimeMillis()
    }

    @JvmStatic
    fun count(area: Area) = when (area) {
        Area.GROUPS -> groups.size
        Area.GROUP_COURSES -> courses.size
        Area.RESOURCES -> resources.size
        Area.WAITING_LIST -> waiting.size
        else -> 0
    }

    fun updateGroups(list: List<Group>) {
        // Because this is a copy, later changes to the caller's list do not reach the store.
        groups = ArrayList(list)
        fill(Area.GROUPS)
    }

    @JvmStatic
    fun getGroupAtIndex(index: Int) = groups[index]

    /** The group with this id, or an empty Group (id 0). */
    @JvmStatic
    fun getGroupForID(id: Int) = groups.find { it.id == id } ?: Group()

    fun updateActivePerson(person: Person) {
        activePerson = person
        fill(Area.PERSON)
    }

    fun getActivePerson() = activePerson

    fun updateStatusBundle(bundle: StatusBundle) {
        // No area is stamped here, so no fill time tracks the age of the status bundle.
        statusBundle = bundle
    }

    @JvmStatic
    fun getStatusBundle() = statusBundle

    @JvmStatic
    fun getTypeAtIndex(index: Int) = statusBundle.getGroupTypeAtIndex(index)

    fun updateCourses(list: List<Course>) {
        courses = ArrayList(list)
        fill(Area.GROUP_COURSES)
    }

    /**
     * Indexes courses directly; in the array from getCoursesTitles, course i sits at position i +
     * 1, after the label.
     */
    @JvmStatic
    fun getCourseAtIndex(index: Int) = courses[index]

    /** [allLabel] followed by the course titles. */
    fun getCoursesTitles(allLabel: String) = arrayOf(allLabel) + courses.map { it.title }

    fun updateResources(list: List<Resource>) {
        resources = ArrayList(list)
        fill(Area.RESOURCES)
    }

    fun getResourceAtIndex(index: Int) = resources[index]

    fun updateWaitingList(list: List<Person>) {
        waiting = ArrayList(list)
        fill(Area.WAITING_LIST)
    }

    @JvmStatic
    fun getWaitingAtIndex(index: Int) = waiting[index]

    fun updateAttendance(list: List<GroupMember>) {
        // Absentees are derived from this list: members with person ids 5 (absent), 7 and 9
        // (absent) give [5, 9].
        attendance = ArrayList(list)
        fill(Area.MEETING_ATTENDANCE)
    }

    fun getAttendanceCount() = attendance.size

    /** The live member, so toggling its absent mark changes the list. */
    fun getAttendanceAtIndex(index: Int) = attendance[index]

    /** The person ids of the members marked absent. */
    fun getAttendanceAbsentees() = ArrayList(attendance.filter { it.isAbsent }.map { it.personID })

    fun updateNotes(meetingID: Int, text: String) {
        // Notes sit outside the area scheme: they have no fill time, and only clear(ALL) drops
        // them.
        notes[meetingID] = text
    }

    fun hasNotes(meetingID: Int) = notes.containsKey(meetingID)

    fun getNotes(meetingID: Int) = notes[meetingID] ?: ""
}
