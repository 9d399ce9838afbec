package com.dalrinex.base.giving.deeplinks

import android.content.Context

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.giving.queue.QueueItemGivingLoader
import com.dalrinex.base.profile.queue.QueueItemProfileGiving

/**
 * Manages the deep links into the giving modules
 */
class GivingDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink)
{
    // region - action for 2 URL positions (single function)

    override fun doActionForTwo(activity: BaseActivity)
    {
        // Only "history" is handled; any other single-position function is ignored.
        when (function)
        {
            "history" -> activity.processActionQueue(QueueItemProfileGiving())
        }
    }

    // endregion

    // region - action for 3 URL positions (function + ID)

    /**
     * Called when a link comes in with qualities that mean it deep links in 3 URL positions
     */
    override fun doActionForThree(activity: BaseActivity)
    {
        // "onepage" asks the loader for the one-page form; "give" and "recurring" use the standard
        // flow with the same ID.
        when (function)
        {
            "give", "recurring" -> activity.processActionQueue(QueueItemGivingLoader(ID, false))
            "onepage" -> activity.processActionQueue(QueueItemGivingLoader(ID, true))
        }
    }

    // endregion

    // region - refresh link function

    override fun doRefresh(context: Context) { }

    // endregion
}
