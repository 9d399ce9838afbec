/*
 * Checks whether an outline entry lists any answer ids; its content and type are not consulted.
 */
package com.dalrinex.base.sermon.util

import com.dalrinex.base.sermon.objects.Entries

object SermonNotesUtil {
    /** True for an entry with blanks to fill (an info box), false for a header-only entry or null. */
    @JvmStatic
    fun isEntryInfoOnly(entry: Entries?) = !entry?.answers.isNullOrEmpty()
}
