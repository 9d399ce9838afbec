/*
 * Builds an icon and a text view in a horizontal row in code, with the layout params filling the
 * list's width. The icon is gone until setIcon, so text-only rows start at the left padding.
 * touchDown and touchUp only swap the background colour to show a press.
 */
package com.dalrinex.base.core.views

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.core.Common

// A list row with an optional icon and one line of text, pressed look on touch.
class SingleListItem(context: Context, parent: ViewGroup) : LinearLayout(context) {
    private val ivIcon = ImageView(context)
    private val tvText = TextView(context)

    init {
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Centres the icon and text vertically in the row.
        gravity = Gravity.CENTER_VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        ivIcon.visibility = GONE
        // The icon box is a square twice the padding, with one padding of space before the text;
        // e.g. density 2 gives a 64 px box and a 32 px gap.
        addView(ivIcon, LayoutParams(2 * padding, 2 * padding).apply { marginEnd = padding })
        addView(tvText)
        touchUp()
    }

    fun setItemText(text: String) {
        tvText.text = text
    }

    fun setIcon(resourceID: Int) {
        ivIcon.setImageResource(resourceID)
        // Stays shown from here on; nothing in this class hides it again.
        ivIcon.visibility = VISIBLE
    }

    fun touchDown() = setBackgroundColor(Common.colorLightGray)

    fun touchUp() = setBackgroundColor(Color.WHITE)
}
