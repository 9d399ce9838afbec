/*
 * A deep link handler that queues a QueueItemGiveLoader. For two URL positions it passes function,
 * and for three it passes functionNoCaseChange and hash joined by a slash. Refreshing does
 * nothing.
 */
package com.dalrinex.base.giving.deeplinks

import android.content.Context

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.giving.queue.QueueItemGiveLoader

class GiveDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink)
{
    override fun doActionForTwo(activity: BaseActivity)
    {
        activity.processActionQueue(QueueItemGiveLoader(function))
    }

    override fun doActionForThree(activity: BaseActivity)
    {
        activity.processActionQueue(QueueItemGiveLoader(functionNoCaseChange + "/" + hash))
    }

    override fun doRefresh(context: Context)
    {

    }
}
