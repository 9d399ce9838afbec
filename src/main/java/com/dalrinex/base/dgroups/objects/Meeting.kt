/*
 * Holds one meeting's fields as the portal sends them, plus a title-only constructor that leaves
 * every other field at its default.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/** One scheduled meeting of a group, with the session guide it follows. */
class Meeting() {
    /** A placeholder meeting that only shows a title, e.g. when a group has no open meeting. */
    constructor(title: String) : this() {
        // Runs after this() has run the field initializers, so session is already a fresh Session
        // here.
        session.title = title
    }

    @External var id = 0
    @External var isComplete = false
    @External var session = Session()
    @External var dateTime = ""
    @External var location = ""
    @External var course = ""

    /** The date parts of dateTime; month is 1-based. */
    @External var month = 0
    @External var day = 0
    @External var year = 0
    @External var hour = 0
    @External var minute = 0
}
