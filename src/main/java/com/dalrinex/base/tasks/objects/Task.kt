/*
 * Plain task record that Gson fills from JSON. Every field has a default, and the computed members
 * turn the Base64 picture and the status into display data.
 */
package com.dalrinex.base.tasks.objects

import android.util.Base64

import com.dalrinex.base.R

import java.util.Date

/**
 * One task from /MobileAPIv2/FetchTasks. type: 0 pending, 1 active, 2 delegated, 3 completed.
 * statusID: 10 open, 40 completed with a contact, 50 awaiting accept/decline, 70 declined; an
 * empty task has id 0.
 */
class Task {
    var id = 0
    var type = 0
    var statusID = 0
    var statusText = ""
    var desc = ""
    var about = ""
    var aboutID = 0
    var created = Date()
    var due: Date? = null
    var owner = ""
    var ownerID = 0
    var delegated: String? = null
    var delegatedID = 0
    var completeWithContact = false
    var notes = ""
    var declineReason = ""
    var picture = ""
    var pictureX = 0
    var pictureY = 0

    val pictureBytes: ByteArray
        get() = Base64.decode(picture, Base64.DEFAULT)

    /**
     * Callers check this before reading pictureBytes; an empty string means there is no picture.
     */
    fun hasPicture() = picture.isNotEmpty()

    val statusIconID: Int
        get() = when (statusID) {
            10 -> R.drawable.vector_icon_green_clock
            50, 70 -> R.drawable.vector_icon_yellow_question_mark
            else -> R.drawable.icons_document
        }
}
