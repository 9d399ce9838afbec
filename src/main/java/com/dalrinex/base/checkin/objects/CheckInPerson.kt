/*
 * Holds one person's check-in profile as mutable properties, each marked @External and all
 * nullable except edit; nothing here validates values or links the integer identifiers such as
 * familyID, genderID and campus to other objects.
 */
package com.dalrinex.base.checkin.objects

import com.dalrinex.base.core.annotations.External

class CheckInPerson {
    @External var id: Int? = null
    @External var firstName: String? = null
    @External var lastName: String? = null
    @External var goesBy: String? = null
    @External var altName: String? = null
    @External var familyID: Int? = null
    @External var allergies: String? = null
    @External var genderID: Int? = null
    @External var maritalStatusID: Int? = null
    @External var emergencyName: String? = null
    @External var emergencyPhone: String? = null
    @External var address: String? = null
    @External var address2: String? = null
    @External var city: String? = null
    @External var state: String? = null
    @External var zipCode: String? = null
    /**
     * country, church and birthday are typed Any?, so any value shape can be stored and code
     * reading them must check the type first.
     */
    @External var country: Any? = null

    @External var mobilePhone: String? = null
    @External var homePhone: String? = null
    @External var workPhone: String? = null
    @External var primaryEmail: String? = null

    @External var campus: Int? = null
    @External var church: Any? = null
    @External var birthday: Any? = null

    @External var edit = false
}
