/*
 * Both constructors end in init, which styles the text view with 20 sp text and 16 dp padding on
 * every side. The string resource form looks the title up through the context first. The context
 * must not be null.
 */
package com.dalrinex.base.core.views

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import com.dalrinex.base.core.Common

// The title bar of the app's dialogs: white text on the primary colour.
class DialogTitle(context: Context?, title: String) : AppCompatTextView(context!!) {
    constructor(context: Context?, @StringRes titleID: Int) : this(context, context!!.getString(titleID))

    init {
        text = title
        setTextColor(Color.WHITE)
        setBackgroundColor(Common.colorPrimary)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        // Dp to px; e.g. density 2.5 gives 40 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }
}
