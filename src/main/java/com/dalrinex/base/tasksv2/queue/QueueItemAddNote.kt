/*
 * Queue entry that opens the add-note fragment for one person and passes that person's id to it
 * through an arguments bundle.
 */
package com.dalrinex.base.tasksv2.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.tasksv2.TaskNotesAddNoteFragment

class QueueItemAddNote(private val personID: Int) : BaseQueueItem() {
    override var isAuthenticated = true
    override fun getAction(activity: BaseActivity): Any {
        return TaskNotesAddNoteFragment()
    }

    /**
     * Builds a new bundle on each call; readers must use the exact key "PersonID".
     */
    override fun getBundle(): Bundle? {
        val bundle = Bundle()
        bundle.putInt("PersonID", personID)
        return bundle
    }

}
