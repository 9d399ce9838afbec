/*
 * A counter value and its label, both kept as strings.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/** One counter of the D-Groups landing header. */
class Status {
    @External var number = ""
    @External var title = ""
}
