/*
 * Holds the meeting and entry an answer belongs to, its server id and its text.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/** One answer to a question entry; id is 0 until the server has saved it. */
class MeetingAnswer(@External var meetingID: Int = 0, @External var entryID: Int = 0) {
    @External var id = 0
    @External var text = ""
}
