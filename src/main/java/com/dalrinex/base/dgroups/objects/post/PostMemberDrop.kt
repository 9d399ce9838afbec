/*
 * Holds the meeting, group and person IDs, each tagged @Post, as one data record.
 */
package com.dalrinex.base.dgroups.objects.post

import com.dalrinex.base.core.annotations.Post

data class PostMemberDrop(
    @Post
    val meetingID: Int,

    @Post
    val groupID: Int,
    @Post
    val personID: Int
)
