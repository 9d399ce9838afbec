/*
 * Keeps a session guide as one flat entry list, with landing and every section holding entry ids
 * that getEntry resolves.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/**
 * The discussion guide of one meeting: its entries, the ids of those shown on the overview
 * (landing) and the sections of the paged session.
 */
class Session {
    @External var title = ""
    @External var sections = ArrayList<SessionSection>()
    @External var landing = ArrayList<Int>()
    @External var entries = ArrayList<SessionSectionEntry>()

    val landingCount get() = landing.size

    /**
     * Returns an entry id, not an entry; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    fun getLandingAtIndex(index: Int) = landing[index]

    /** The entry with this id, or a blank entry. */
    fun getEntry(entryID: Int) = entries.find { it.id == entryID } ?: SessionSectionEntry()
}
