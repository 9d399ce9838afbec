/*
 * Holds one meeting category's ID and label for a roll list.
 */
package com.dalrinex.base.attend.objects

import com.dalrinex.base.core.annotations.External

class OrganizationMeetingCategory {
    @External
    var id :Int = 0
    @External
    var category :String = ""

}
