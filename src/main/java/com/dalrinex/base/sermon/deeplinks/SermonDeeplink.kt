package com.dalrinex.base.sermon.deeplinks

import android.content.Context
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.sermon.queue.QueueItemSermonEntries
import com.dalrinex.base.sermon.queue.QueueItemSermonNotes
import com.dalrinex.base.sermon.queue.QueueItemSermonSeries

/**

MODULE RULES for DEEPLINKS
link rules:
  path: 'sermon/group' (Browse all sermon note series)
  path: 'sermon/list' + ID (Show the sermons of this series)
  path: 'sermon/notes' + ID (Show the entries of this sermon)
*/
class SermonDeeplink(path : String, fromLink : Boolean) : BaseDeepLink(path, fromLink)
{
    /**
     * Two-part paths: only "group" is handled; any other function is ignored.
     */
    override fun doActionForTwo(activity: BaseActivity) {
        when (function) {
            "group" -> {
                activity.processActionQueue(QueueItemSermonNotes())
            }
        }
    }

    /**
     * Three-part paths carry an id from getID(); functions other than "list" and "notes" do
     * nothing.
     */
    override fun doActionForThree(activity: BaseActivity) {
        when (function) {
            "list" -> {
                // Show the desired series
                activity.processActionQueue(QueueItemSermonSeries(ID))
            }
            "notes" -> {
                // Show the desired sermon
                activity.processActionQueue(QueueItemSermonEntries(ID, "SermonSeriesFragment"))
            }
        }
    }

    /**
     * These deep links keep no state to refresh.
     */
    override fun doRefresh(context: Context) {}
}
