/*
 * Holds one registration entry read by Gson. Each field accepts both a capitalised key and a
 * camel-case key. The optional regStart and regEnd dates drive two methods: getTimeExplanation
 * builds a label, and canRegister decides whether registration is open.
 */
package com.dalrinex.base.registrations.objects

import com.google.gson.annotations.SerializedName
import com.dalrinex.base.core.annotations.External
import com.dalrinex.base.core.helpers.DateTimeHelper
import java.util.Date

class Registration {

    @External
    @SerializedName(value="OrgId", alternate=["orgId"])
    var orgID: Int = 0
    @External
    @SerializedName(value="RegEnd", alternate=["regEnd"])
    var regEnd: Date? = null
    @External
    @SerializedName(value="RegStart", alternate=["regStart"])
    var regStart: Date? = null
    @External
    @SerializedName(value="UseRegisterLink2", alternate=["useRegisterLink2"])
    var useRegisterLink2: Boolean = false
    @External
    @SerializedName(value="Name", alternate=["name"])
    var name: String? = ""
    @External
    @SerializedName(value="MoreInfo", alternate=["moreInfo"])
    var moreInfo: String? = ""
    @External
    @SerializedName(value="Category", alternate=["category"])
    var category: String? = ""
    @External
    @SerializedName(value="PublicSortOrder", alternate=["publicSortOrder"])
    var publicSortOrder: String? = ""
    @External
    @SerializedName(value="Description", alternate=["description"])
    var description: String? = ""

    /**
     * The label depends on which ends are set. With neither it reads "Now"; with only regEnd it
     * reads "Until" plus the end date. With only regStart it reads "Starts" plus the start date;
     * with both it shows a start-to-end range.
     */
    fun getTimeExplanation(): String {
        return if (regStart == null && regEnd == null) {
            "Registration: Now"
        } else if (regStart == null) {
            "Registration: Until ${DateTimeHelper.getShortDate(regEnd!!)}"
        } else if (regEnd == null) {
            "Registration: Starts ${DateTimeHelper.getShortDate(regStart!!)}"
        } else {
            "Registration: ${DateTimeHelper.getShortDate(regStart!!)} - ${DateTimeHelper.getShortDate(regEnd!!)}"
        }
    }

    /**
     * A one-sided window never blocks registration. For example, only regStart set to next week
     * still returns true.
     */
    fun canRegister(): Boolean {
        if (regStart == null && regEnd == null) {
            return true
        }

        // Only a window with both ends set restricts registration
        return if (regStart != null && regEnd != null) {
            // Both comparisons are strict, and each creates its own Date. A start exactly equal to
            // now is therefore still closed.
            regStart!!.before(Date()) && regEnd!!.after(Date())
        } else {
            true
        }
    }

}
