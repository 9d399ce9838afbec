/*
 * Plain holder of one outline entry, filled from server JSON. All four fields are nullable, so
 * readers such as SermonEntriesEntryView fall back when one is missing.
 */
package com.dalrinex.base.sermon.objects

import com.dalrinex.base.core.annotations.External

/**
 * One line or box of a sermon outline. Types: 1 = information, 3 = free text, others fill in the
 * blank. Each "[id]" in content marks where the answer with that id (one of answers) goes.
 */
class Entries {
    @External
    var id: Int? = null

    @External
    var type: Int? = null

    @External
    var content: String? = null

    @External
    var answers: List<Int>? = null
}
