/*
 * A SwipeRefreshLayout with a named call that hides the refresh indicator, the same as setting
 * isRefreshing to false.
 */
package com.dalrinex.base.core.views

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class CustomSwipeRefreshLayout(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {
    fun stopRefreshing() {
        isRefreshing = false
    }
}
