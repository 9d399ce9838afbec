/*
 * Asks the portal to drop a person from a group in the context of a meeting, and reports only the
 * portal's error code, or NO_DATA when the reply is not successful JSON.
 */
package com.dalrinex.base.dgroups.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.core.message.PortalResponse
import com.dalrinex.base.dgroups.objects.post.PostMemberDrop

class GroupMemberDropLoader(meetingID: Int, groupID: Int, personID: Int) : InlineLoader() {
    init {
        // Here the payload comes from a PostMemberDrop object passed to PortalMessage.toJSON, not
        // from filling a PortalMessage's id and data.
        actions.add(Action(Endpoint.PORTAL,"/api/v2/dgroups/write/member/drop",true).also { action ->
            action.form["data"] = PortalMessage.toJSON(PostMemberDrop(meetingID, groupID, personID))
        })
    }

    override fun onActionComplete(action: Action) {
        if(action.isJSON() && action.isSuccessful())
            action.error = ErrorCode.fromInt(PortalResponse.fromContent(action.content).error)
        else
            action.error = ErrorCode.NO_DATA
    }
}
