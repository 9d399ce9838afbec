package com.dalrinex.base.core.objects.post

import com.dalrinex.base.core.annotations.Post
import java.util.Date

// The attendance of one person at a meeting (/MobileAPIv2/RecordAttend).
data class PostAttend(
    @Post
    val orgID: Int,
    @Post
    val datetime: Date?,
    @Post
    val peopleID: Int,
    @Post
    val present: Boolean
)
