/*
 * An abstract row frame whose subclasses apply the vertical offset to their header; a null context
 * throws.
 */
package com.dalrinex.base.core.views

import android.content.Context
import android.widget.FrameLayout

// A group row whose header StickyHeaderDecoration moves down by offsetY.
abstract class StickHeaderFrameLayout(context: Context?) : FrameLayout(context!!) {
    abstract fun onMoveStickHeader(offsetY: Int)
}
