/*
 * A titled list of entry ids; entryAtIndex returns an id, which Session.getEntry turns into the
 * entry.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/** One page of the session: entry ids resolved through Session.getEntry. */
class SessionSection {
    @External var title = ""
    @External var entries = ArrayList<Int>()

    fun entryCount() = entries.size

    fun entryAtIndex(index: Int) = entries[index]
}
