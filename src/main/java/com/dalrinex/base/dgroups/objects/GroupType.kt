/*
 * An id and title pair; StatusBundle keeps a list of these and looks them up by id.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/** A kind of group; people wait on the waiting list of a group type. */
class GroupType {
    @External var id = 0
    @External var title = ""
}
