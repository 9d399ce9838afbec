/*
 * A deep link whose three actions do nothing; BaseDeepLink.match returns it when the path's first
 * segment names no known module.
 */
package com.dalrinex.base.core.deeplinks

import android.content.Context
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink

class EmptyDeepLink(path: String, fromLink: Boolean): BaseDeepLink(path, fromLink) {

    override fun doActionForTwo(activity: BaseActivity) {}
    override fun doActionForThree(activity: BaseActivity) {}
    override fun doRefresh(context: Context) {}

}
