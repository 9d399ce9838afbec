/*
 * Runs before the rows are drawn and gives every StickHeaderFrameLayout row its offset; other rows
 * are skipped.
 */
package com.dalrinex.base.core.decorations

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.core.views.StickHeaderFrameLayout

// Keeps the header of the group at the top of the list in view while the group scrolls under it.
class StickyHeaderDecoration : RecyclerView.ItemDecoration() {
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i) as? StickHeaderFrameLayout ?: continue
            // A top of -40 gives an offset of 40; rows at or below the list's top get 0.
            child.onMoveStickHeader(if (child.top < 0) -child.top else 0)
        }
    }
}
