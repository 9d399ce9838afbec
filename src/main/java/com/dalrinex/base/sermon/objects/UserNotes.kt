/*
 * Plain nullable pair that the free-form update and delete runnables serialize as their request
 * data.
 */
package com.dalrinex.base.sermon.objects

import com.dalrinex.base.core.annotations.External

/** The user's free-form note of one sermon, as sent to the server. */
class UserNotes {
    @External
    var id: Int? = null

    @External
    var note: String? = null
}
