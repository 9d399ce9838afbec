/*
 * Holds the loaded organizations in three views: IDs in load order, a map by ID, and a map from
 * display position to organization. All methods are synchronized on the object, and update
 * replaces all three in one call, so readers never see a mix of old and new data. Unknown IDs or
 * positions yield a new empty Organization, not null.
 */
package com.dalrinex.base.attend.stores

import com.dalrinex.base.attend.objects.Organization

object AttendOrgStore {
    private val organizationIDs: MutableList<Int> = mutableListOf()
    private val organizations: MutableMap<Int, Organization> = mutableMapOf()
    private val organizationSorted: MutableMap<Int, Organization> = mutableMapOf()

    @Synchronized
    fun getOrganizationsCount(): Int { return organizationIDs.size }

    @Synchronized
    fun getOrganization(id: Int): Organization { return organizations[id] ?: Organization() }

    @Synchronized
    fun getOrganizationForIndex(index: Int): Organization {
        // The index goes to a list first, so an index outside the loaded count throws rather than
        // returning an empty Organization.
        return organizations[organizationIDs[index]] ?: Organization()
    }

    @Synchronized
    fun getOrganizationSortedForIndex(index: Int): Organization {
        return organizationSorted[index] ?: Organization()
    }

    /**
     * The display position of organization id, or -1 when it is not loaded.
     */
    @Synchronized
    fun getSortedIndexForID(id: Int): Int = organizationSorted.entries.firstOrNull { it.value.id == id }?.key ?: -1

    @Synchronized
    fun update(orgIDs: List<Int>, orgList: Map<Int, Organization>,  orgListSorted: Map<Int, Organization>) {
        organizationIDs.clear()
        organizationIDs.addAll(orgIDs)

        organizations.clear()
        organizations.putAll(orgList)

        organizationSorted.clear()
        organizationSorted.putAll(orgListSorted)
    }
}
