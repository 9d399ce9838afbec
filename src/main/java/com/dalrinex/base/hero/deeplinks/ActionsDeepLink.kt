package com.dalrinex.base.hero.deeplinks

import android.content.Context

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.hero.stores.HeroStore
import com.dalrinex.base.messages.stores.MessageStore

class ActionsDeepLink(path: String, fromLink: Boolean) : BaseDeepLink(path, fromLink) {

    override fun doActionForTwo(activity: BaseActivity) {
        //No need for this
    }

    /**
     * Only the "activate" function is handled here. Any other function value falls through the
     * when and does nothing.
     */
    override fun doActionForThree(activity: BaseActivity) {
        when (function) {
            //Action hash
            "activate" -> {
                doAction(activity, hash)
            }
        }
    }

    /**
     * Runs the home action with this hash (a tile, a header image or a message's action) as its tap
     * does; an unknown hash does nothing.
     */
    private fun doAction(activity: BaseActivity, hash: String) {
        val actions = (0 until HeroStore.actionCount).map { HeroStore.actionAtIndex(it) } +
                (0 until HeroStore.homeImageCount).mapNotNull { HeroStore.getHomeImage(it) } +
                (0 until MessageStore.count).mapNotNull { MessageStore.getMessage(it)?.action }
        val action = actions.firstOrNull { hash.isNotEmpty() && it.hash == hash } ?: return
        activity.processActionQueues(action.fragmentQueue)
    }

    override fun doRefresh(context: Context) {
    }

}
