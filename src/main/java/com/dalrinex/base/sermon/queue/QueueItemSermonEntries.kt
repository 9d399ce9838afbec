/*
 * Builds the navigation step for one sermon's entries: getAction returns a new
 * SermonEntriesFragment, and getBundle puts the note ID and the name of the screen it came from
 * under fixed string keys.
 */
package com.dalrinex.base.sermon.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.sermon.SermonEntriesFragment

class QueueItemSermonEntries(
    private val notesID: Int = 0, private val fromSermonID: String
) : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {

        val action = SermonEntriesFragment()

        return action

    }

    override fun getBundle(): Bundle {

        val bundle = Bundle()

        bundle.putInt("SermonNoteID", notesID)
        bundle.putString("FromSermonID", fromSermonID)

        return bundle

    }

}
