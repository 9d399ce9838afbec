package com.dalrinex.base.core.objects.post

import com.dalrinex.base.core.annotations.Post
import java.util.Date

// The headcount of a meeting (/MobileAPIv2/RecordHeadcount).
data class PostHeadcount(
    @Post
    val orgID: Int,
    @Post
    val datetime: Date?,
    @Post
    val headcount: Int
)
