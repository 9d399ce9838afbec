/*
 * Builds the navigation step for one sermon series: getAction returns a new SermonSeriesFragment,
 * and getBundle passes the group ID under "SermonGroupID", or 0 when none is given.
 */
package com.dalrinex.base.sermon.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.sermon.SermonSeriesFragment

class QueueItemSermonSeries(private val notesGroupID: Int = 0) : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {

        val action = SermonSeriesFragment()

        return action

    }

    override fun getBundle(): Bundle {

        val bundle = Bundle()

        bundle.putInt("SermonGroupID", notesGroupID)

        return bundle

    }

}
