/*
 * Holds a person's profile fields as the portal sends them; the language and waiting list fields
 * are patched in place by the update runnables after a write.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/** The D-Groups profile of the signed-in person, or of a person on a waiting list. */
class Person {
    @External var id = 0
    @External var name = ""
    /** Above 0 when the person is on the waiting list of [waitingListID] (a GroupType id, 0 = none). */
    @External var onWaitingList = 0
    @External var waitingListID = 0
    @External var languageID = 0
    /**
     * Private, with a same-named accessor function below, so code outside can read the flag but
     * not set it.
     */
    @External private var canCreateGroup = false
    /** Seven days, Sunday first. */
    @External var availability = ArrayList<PersonAvailability>()

    fun canCreateGroup() = canCreateGroup
}
