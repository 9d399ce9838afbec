/*
 * Queue item that opens DGGroupCreateFragment and passes it a group type index and a course index
 * as bundle ints.
 */
package com.dalrinex.base.dgroups.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.dgroups.DGGroupCreateFragment

class QueueItemDGroupsGroupCreate(private val groupTypeIndex: Int, private val groupCourseIndex: Int) : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any {
        return DGGroupCreateFragment()
    }

    override fun getBundle(): Bundle {
        val args = Bundle()
        // This uses the same key as QueueItemDGroupsCourseSelect, so the type index travels under
        // one name across both items.
        args.putInt("DGroupsGroupTypeIndex", groupTypeIndex)
        args.putInt("DGroupsGroupCourseIndex", groupCourseIndex)
        return args
    }

    override var isAuthenticated: Boolean = true
}
