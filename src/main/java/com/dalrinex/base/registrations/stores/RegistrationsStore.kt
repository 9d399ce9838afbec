/*
 * Keeps the last loaded registration groups in memory, split by each group's current flag into a
 * current list and an upcoming list. updateRegistrations rebuilds both lists and records the load
 * time, which expired checks against a one-hour window. The getters select a list by type
 * constant. All methods are synchronized on the object, so a read waits while updateRegistrations
 * rebuilds the lists.
 */
package com.dalrinex.base.registrations.stores

import com.dalrinex.base.registrations.objects.Registration
import com.dalrinex.base.registrations.objects.RegistrationGroup

object RegistrationsStore {

    const val TYPE_CURRENT = 0
    const val TYPE_UPCOMING = 1

    private var lastUpdate: Long = 0
    private val emptyRegistrationGroup = RegistrationGroup()
    private val emptyRegistration = Registration()

    private val currentGroups = ArrayList<RegistrationGroup>()
    private val upcomingGroups = ArrayList<RegistrationGroup>()

    @JvmStatic
    @Synchronized fun clear() {
        currentGroups.clear()
        upcomingGroups.clear()
    }

    /**
     * True once more than 3,600,000 ms have passed since the last update. It is also true before
     * any update, since lastUpdate starts at 0. clear leaves lastUpdate alone, so clearing by
     * itself does not make the store expire.
     */
    @Synchronized fun expired() = System.currentTimeMillis() - lastUpdate > 60 * 60 * 1000

    @JvmStatic
    @Synchronized fun getGroup(type: Int, index: Int): RegistrationGroup {
        return when (type) {
            TYPE_CURRENT -> currentGroups[index]
            TYPE_UPCOMING -> upcomingGroups[index]
            else -> emptyRegistrationGroup
        }
    }

    @Synchronized
    fun getRegistrationForID(id: Int): Registration {
        // Current groups are searched before upcoming ones, so for a duplicated orgID the current
        // entry wins. No match returns the shared empty Registration, not null.
        return currentGroups.firstNotNullOfOrNull { group ->
            group.registrations.firstOrNull { it.orgID == id }
        } ?: upcomingGroups.firstNotNullOfOrNull { group ->
            group.registrations.firstOrNull { it.orgID == id }
        } ?: emptyRegistration
    }

    @JvmStatic
    @Synchronized fun groupCount(type: Int) = when(type) {
        TYPE_CURRENT -> currentGroups.size
        TYPE_UPCOMING -> upcomingGroups.size
        else -> 0
    }

    @JvmStatic
    @Synchronized fun updateRegistrations(groups: ArrayList<RegistrationGroup>) {
        currentGroups.clear()
        upcomingGroups.clear()
        groups.forEach { group ->
            if (group.current) currentGroups.add(group)
            else upcomingGroups.add(group)
        }
        lastUpdate = System.currentTimeMillis()
    }
}
