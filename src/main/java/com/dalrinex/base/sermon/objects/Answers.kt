/*
 * One blank of an outline, with the id starting at 0 and the other values null until they are set.
 */
package com.dalrinex.base.sermon.objects

import com.dalrinex.base.core.annotations.External

/**
 * One blank of an outline: the original answer, the user's own text and the blank's length.
 */
class Answers {
    @External
    var id: Int = 0

    @External
    var answer: String? = null

    @External
    var user: String? = null

    @External
    var length: Int? = null
}
