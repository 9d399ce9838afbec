package com.dalrinex.base.hero.deeplinks

import android.content.Context

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink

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

    private fun doAction(activity: BaseActivity, hash: String) {
    }

    override fun doRefresh(context: Context) {
    }

}
