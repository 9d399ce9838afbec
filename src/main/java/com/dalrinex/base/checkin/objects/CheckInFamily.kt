/*
 * Holds one family's id, name and picture, plus a mutable list of members that callers fill in.
 * The id can only be set from inside this class.
 */
package com.dalrinex.base.checkin.objects

import com.dalrinex.base.core.annotations.External

import java.util.LinkedList

class CheckInFamily {

    /*
     * Initialization
     */

    /*
     * Grab family info
     */
    @External
    val members: LinkedList<CheckInFamilyMember> = LinkedList()

    @External
    var id: Int = 0
        private set
    /*
     * Grab family info
     */

    @External
    val name: String = ""
    @External
    val picture: String = ""

    /*
     * Initialization
     */

}
