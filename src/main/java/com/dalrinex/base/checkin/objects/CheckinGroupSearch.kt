/*
 * Holds search criteria by campus, day and person; showAll starts false, though nullable.
 */
package com.dalrinex.base.checkin.objects

import com.dalrinex.base.core.annotations.External

class CheckinGroupSearch {

    @External var campusID: String? = null
    @External var showAll: Boolean? = false
    @External var dayID: Int? = null
    @External var peopleID: Int? = null

}
