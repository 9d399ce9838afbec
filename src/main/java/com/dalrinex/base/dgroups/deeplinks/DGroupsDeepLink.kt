/*
 * Routes dgroups deep-link paths to action-queue items on the given activity, and expires every
 * DGStore area when a refresh is requested. Two-segment paths choose by function alone, while
 * three-segment paths also pass the ID segment to the queued item. A function not listed in a
 * branch queues nothing, since neither when has an else.
 */
package com.dalrinex.base.dgroups.deeplinks

import android.content.Context
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.dgroups.queue.QueueItemDGroups
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsGroupDetails
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsMeetingLanding
import com.dalrinex.base.dgroups.queue.QueueItemDGroupsSettings
import com.dalrinex.base.dgroups.stores.DGStore

class DGroupsDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink){
    /** Called when the Deep Link action requires a cache reload */
    override fun doRefresh(context: Context) {
        // Area.ALL expires every cached area at once, not only the one the link points at.
        DGStore.expire(DGStore.Area.ALL)
    }

    /** Called when the action should be processed for
     *  path: dgroups/FUNCTION
     **/
    override fun doActionForTwo(activity: BaseActivity) { when(function) {
        "landing" -> {
            activity.processActionQueue(QueueItemDGroups())
        }
        "settings" -> {
            activity.processActionQueue(QueueItemDGroupsSettings())
        }
    }}

    /** Called when the action should be processed for
    *  path: dgroups/FUNCTION/ID
    **/
    override fun doActionForThree(activity: BaseActivity) { when(function) {
        "invite" -> {
            activity.processActionQueue(QueueItemDGroupsGroupDetails(ID))
        }
        "reminder" -> {
            // reminder and landing both queue the meeting-landing item with the same ID, just as
            // invite and details share the group-details item.
            activity.processActionQueue(QueueItemDGroupsMeetingLanding(ID))
        }
        "landing" -> {
            activity.processActionQueue(QueueItemDGroupsMeetingLanding(ID))
        }
        "details" -> {
            activity.processActionQueue(QueueItemDGroupsGroupDetails(ID))
        }
    } }
}
