/*
 * Holds one sermon note's data, with each field marked External; all start null except content,
 * which starts empty.
 */
package com.dalrinex.base.sermon.objects

import com.dalrinex.base.core.annotations.External

class Notes {
    @External
    var id: Int? = null

    @External
    var groupID: Int? = null

    @External
    var title: String? = null

    @External
    var content: String? = ""
        set(value) {
            // Assigning null throws here, so content stays a non-null string.
            field = value!!
        }
    
    @External
    var speaker: String? = null

    @External
    var date: String? = null

    @External
    var hasAnswers: Int? = null

    @External
    var dateFormatted: String? = null
        set(value) {
            field = value!!
        }
}
