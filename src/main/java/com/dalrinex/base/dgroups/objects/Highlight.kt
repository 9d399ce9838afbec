/*
 * Holds a highlight's id, title and colour string. getColor turns the string into an Android
 * colour int with Color.parseColor, which accepts #RRGGBB or #AARRGGBB and throws
 * IllegalArgumentException on any other format.
 */
package com.dalrinex.base.dgroups.objects

import android.graphics.Color
import com.dalrinex.base.core.annotations.External

/** A highlight colour (hex, e.g. "#FFF59D") a member can paint a session entry with. */
class Highlight {
    @External var id = 0
    @External var title = ""
    @External var color = "#00000000"

    /** The colour as an int; a highlight has one colour, so [dark] changes nothing. */
    fun getColor(dark: Boolean): Int = Color.parseColor(color)
}
