/*
 * Builds the navigation step for a sermon's free-form notes: getAction returns a new
 * SermonFreeFormNotesFragment, and getBundle puts the note ID under the key "SermonNoteID".
 */
package com.dalrinex.base.sermon.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.sermon.SermonFreeFormNotesFragment

class QueueItemSermonFreeFormNotes(private val notesID: Int = 0) : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {

        val action = SermonFreeFormNotesFragment()

        return action

    }

    override fun getBundle(): Bundle {

        val bundle = Bundle()

        // When no ID is passed, the default of 0 is written.
        bundle.putInt("SermonNoteID", notesID)

        return bundle

    }

}
