/*
 * An id and name pair; StatusBundle keeps a list of these for the language choice.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

class Language {
    @External var id = 0
    @External var name = ""
}
