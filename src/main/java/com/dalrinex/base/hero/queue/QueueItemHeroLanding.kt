/*
 * A queue item that, when processed, supplies a new HeroFragment, with the add and clear-stack
 * flags chosen by the caller.
 */
package com.dalrinex.base.hero.queue

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.hero.HeroFragment

class QueueItemHeroLanding(
        override var addFragment: Boolean,
        override var clearStack: Boolean
) : BaseQueueItem() {
    override fun getAction(activity: BaseActivity): Any {
        return HeroFragment()
    }
}
