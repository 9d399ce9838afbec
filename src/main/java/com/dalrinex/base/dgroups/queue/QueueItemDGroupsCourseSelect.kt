/*
 * Queue item that opens DGGroupSelectCourseFragment and passes it a group type index as a bundle
 * int.
 */
package com.dalrinex.base.dgroups.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGGroupSelectCourseFragment

class QueueItemDGroupsCourseSelect(private val groupTypeIndex: Int) : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return  DGGroupSelectCourseFragment()
    }

    override fun getBundle(): Bundle {
        val args = Bundle()
        // QueueItemDGroupsGroupCreate writes its type index under this same key name.
        args.putInt("DGroupsGroupTypeIndex", groupTypeIndex)
        return args
    }

    override var isAuthenticated: Boolean = true
}
