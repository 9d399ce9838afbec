/*
 * Shows a family member's picture and name for the QR check-in layout. populate loads the picture
 * through PictureUtil and splits the name over two lines.
 */
package com.dalrinex.base.checkin.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.checkin.objects.CheckInFamilyMember
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView

class CheckInQRFamilyMemberView(context: Context, parent: ViewGroup)
    : FrameLayout(context) {

    private var civPicture: CircularImageView? = null
    private var tvName: TextView? = null

    private var person = CheckInFamilyMember()

    init {
        createView(context, parent)
    }

    private fun createView(context: Context, parent: ViewGroup) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_checkin_qr_family_member, parent, false)
        civPicture = view.findViewById(R.id.civPicture)
        civPicture?.setDefaultImageResource(R.drawable.vector_no_picture_home)
        tvName = view.findViewById(R.id.tvName)
        addView(view)
    }

    @SuppressLint("SetTextI18n")
    fun populate(person : CheckInFamilyMember) {
        this.person = person

        // A null picture URL is passed as an empty string. civPicture is non-null once createView
        // has run in init.
        PictureUtil().setPicture(context!!, person.pictureUrl ?: "", civPicture!!, person.pictureX, person.pictureY)

        civPicture?.setBorderSize(2F)
        // Only the first space becomes a line break: "Ann Lee Smith" shows "Ann" above "Lee
        // Smith". A name with no space stays on one line.
        tvName?.text = person.name.replaceFirst(" ", "\n")
    }
}
