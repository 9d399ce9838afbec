/*
 * Plain nullable pair serialized into a request payload; id names the blank the text belongs to.
 */
package com.dalrinex.base.sermon.objects

import com.dalrinex.base.core.annotations.External

/** The user's text for one blank, as sent to the server. */
class UserAnswers {
    @External
    var id: Int? = null

    @External
    var answer: String? = null
}
