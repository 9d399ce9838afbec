/*
 * Builds its two text views in code, so rows need no layout file, and the RecyclerView layout
 * params make a row fill the list's width and wrap its height. touchDown and touchUp only swap the
 * background colour, so after a press touchUp must be called to restore the white look. The
 * setters only replace text and can be called again when a row is rebound.
 */
package com.dalrinex.base.core.views

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.core.Common

// A list row with a title over a description, pressed look on touch.
class DoubleListItem(context: Context, parent: ViewGroup) : LinearLayout(context) {
    private val tvTitle = TextView(context)
    private val tvDescription = TextView(context)

    init {
        // Set here because the row is built without inflation, so nothing else supplies its
        // params.
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        // 16 dp; e.g. density 2 gives 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        tvTitle.textSize = 18f
        tvDescription.setTextColor(Common.colorGray)
        addView(tvTitle)
        addView(tvDescription)
        // Starts with the released, white background.
        touchUp()
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setDescription(description: String) {
        tvDescription.text = description
    }

    fun touchDown() = setBackgroundColor(Common.colorLightGray)

    fun touchUp() = setBackgroundColor(Color.WHITE)
}
