/*
 * Holds a titled group of registrations read by Gson. When a key is absent, the no-arg constructor
 * leaves the defaults: current is true and registrations is an empty list.
 */
package com.dalrinex.base.registrations.objects

import com.google.gson.annotations.SerializedName
import com.dalrinex.base.core.annotations.External

class RegistrationGroup {

    @External
    @SerializedName(value="Title", alternate=["title"])
    var title: String = ""
    @External
    @SerializedName(value="Current", alternate=["current"])
    var current: Boolean = true
    @External
    @SerializedName(value="Registrations", alternate=["registrations"])
    var registrations: List<Registration> = listOf()

}
