/*
 * Holds one guide block's fields as the portal sends them, with the group's answers and the
 * member's highlight colour attached.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/**
 * One block of the guide. Types: 3 = question with the group's answers, 4 and 5 = link, others
 * text or HTML. The entry with isComplete set is the "complete the meeting" block.
 */
class SessionSectionEntry {
    @External var id = 0
    @External var type = 0
    @External var appTitle = ""
    @External var content = ""
    @External var link = ""
    @External var isComplete = false
    @External var answers = ArrayList<MeetingAnswer>()
    /** The most answers a question takes, 0 = no limit. */
    @External var answerLimit = 0
    /** The member's highlight colour, 0 = none. */
    @External var highlightColor = 0

    /**
     * True only when a limit is set and reached: limit 3 with 3 answers gives true, limit 3 with 2
     * gives false, and limit 0 never does, since 1..n cannot contain 0.
     */
    fun isAtLimit() = answerLimit in 1..answers.size

    /** Paints the entry; an entry has one highlight colour, so [dark] changes nothing. */
    fun setHighlightColor(dark: Boolean, color: Int) {
        highlightColor = color
    }
}
