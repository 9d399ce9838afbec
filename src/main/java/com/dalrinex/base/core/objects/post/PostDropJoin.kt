package com.dalrinex.base.core.objects.post

import com.dalrinex.base.core.annotations.Post

// Joins (join = true) or drops a person from an organization (/MobileAPIv2/JoinOrg).
data class PostDropJoin(
    @Post
    val peopleID: Int,
    @Post
    val orgID: Int,
    @Post
    val join: Boolean
)
