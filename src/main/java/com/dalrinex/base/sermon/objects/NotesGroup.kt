/*
 * Holds one notes series; the private description is reachable only through content, which stores
 * nothing itself.
 */
package com.dalrinex.base.sermon.objects

import com.dalrinex.base.core.annotations.External

class NotesGroup {
    @External
    var id: Int? = 0
        set(value) {
            // Assigning null throws here, so id stays non-null.
            field = value!!
        }

    @External
    var title: String = ""

    @External
    var date: String = ""

    @External
    private var description: String = ""

    // Exposes the description under the name "content"
    var content: String
        get() = description
        set(value) {
            description = value
        }
}
