/*
 * Turns a slash-separated path into a destination. The first segment picks the target and the
 * second is an ID. Any path it cannot read falls back to the sermon notes fragment.
 */
package com.dalrinex.base.sermon.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.sermon.SermonNotesFragment

class QueueItemSermonNotesWithPath(private val path: String) : BaseQueueItem() {

    override var isAuthenticated: Boolean = true

    override fun getAction(activity: BaseActivity): Any {

        try {

            if (path.trim().isNotEmpty()) {

                // "list/12/extra" splits into three parts, and only the first two are read. A
                // leading slash, as in "/list/12", gives an empty first part and so leads to the
                // fallback.
                val actionArray = path.split("/").toTypedArray()

                if (actionArray.size >= 2) {
                    val action = actionArray[0]
                    val id = actionArray[1]
                    if (action.isNotEmpty()) {
                        if (action == "group") {
                            return SermonNotesFragment()
                        } else if (action == "list") {
                            // "list" and "notes" return another queue item instead of a fragment,
                            // so the result type is Any. A non-numeric ID throws here and is
                            // caught below.
                            return QueueItemSermonSeries(id.toInt())
                        } else if (action == "notes") {
                            return QueueItemSermonEntries(id.toInt(), "SermonSeriesFragment")
                        }
                    }
                }

            }

        } catch (e: Exception) {

            e.printStackTrace()

        }

        return SermonNotesFragment()

    }

}
