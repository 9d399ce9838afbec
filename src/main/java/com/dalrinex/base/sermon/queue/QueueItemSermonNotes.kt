/*
 * Queue item whose action builds a new SermonNotesFragment on every call, so no fragment instance
 * is shared between openings.
 */
package com.dalrinex.base.sermon.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.sermon.SermonNotesFragment

/** Opens the list of sermon-note series. */
class QueueItemSermonNotes : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {

        return SermonNotesFragment()

    }

}
