/*
 * Describes one person on an organization roll: externally mapped identity, membership flags,
 * picture data and an attended flag, plus derived display names. The picture arrives as Base64
 * text and is decoded to bytes on demand.
 */
package com.dalrinex.base.attend.objects

import android.util.Base64
import com.dalrinex.base.core.annotations.External

@External
class OrganizationMember {
    @External
    var id: Int =0
    @External
    var name: String = ""
    @External
    var alt: String = ""

    @External
    var member: Boolean = false
    @External
    var orgMember: Boolean = false
    @External
    var memberType :String = ""
    @External
    var picture :String = ""
    // Decoded lazily from the Base64 picture on first access
    var pictureBytes: ByteArray? = null
        get() {
            // Cached after the first decode, so later changes to picture are not reflected here.
            if (field == null)
                field = Base64.decode(picture,Base64.DEFAULT)
            return field
        }
        private set

    @External
    var pictureUrl: String = ""
    @External
    var pictureX: Int = 0
    @External
    var pictureY: Int = 0



    @External
    var attended: Boolean = false

    /**
     * For example, name "Smith, John" with alt "JS" gives "Smith, John - JS". An empty alt adds
     * nothing.
     */
    val fullName: String get() = name + ( if (alt.isNotEmpty()) " - $alt" else "")

    fun hasPicture(): Boolean {
        return picture != null && picture!!.isNotEmpty()
    }

    fun getNameFirstLast(): String {
        try {
            if (name.isNotEmpty()) {
                // Expects "Last,First", so "Smith, John" becomes " John Smith". With no comma,
                // parts[1] throws and the catch returns name unchanged.
                val parts = name.split(",")
                return parts[1] + " " + parts[0]
            } else {
                return name
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return name

        }

    }

    fun getNameLast(): String {
        try {
            if (name.isNotEmpty()) {
                val parts = name.split(" ")
                // Three words take the third, one word is returned whole, and any other count
                // takes the second. For example, "John A Smith" gives "Smith".
                return  if (parts.size == 3)
                    parts[2]
                else if (parts.size == 1)
                    parts[0]
                else
                    parts[1]
            } else {
                return name
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return name
        }
    }

}
