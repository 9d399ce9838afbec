/*
 * One row view used in three modes: the location picture alone, a fixed "use this location" title,
 * or an entry's title and value. show switches between the picture and the text lines, and every
 * populate calls it first, so a reused view drops the parts of its previous mode.
 */
package com.dalrinex.base.locations.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.locations.objects.LocationEntry

/**
 * A row of the location information list: the location's picture, the "use this location" row or
 * one information line.
 */
class LocationInformationItemView(context: Context, parent: ViewGroup) : FrameLayout(context) {

    private val ivLocationImage: ImageView
    private val tvInfoTitle: TextView
    private val tvInfoValue: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_location_information_item, parent, false)
        ivLocationImage = view.findViewById(R.id.ivLocationImage)
        tvInfoTitle = view.findViewById(R.id.tvInfoTitle)
        tvInfoValue = view.findViewById(R.id.tvInfoValue)
        // Takes the layout params the inflater built against the parent, so the row sizes itself
        // as the layout file asks.
        layoutParams = view.layoutParams
        addView(view)
    }

    fun populate(image: String) {
        show(true)
        if (image.isNotEmpty())
            // Picasso loads the image into the view asynchronously; an empty address skips the
            // load, and the view keeps whatever it showed before.
            Picasso.get().load(image).into(ivLocationImage)
    }

    fun populate() {
        show(false)
        tvInfoTitle.setText(R.string.use_this_location)
        // Runs after show(false), which made the value visible, so this row ends up showing the
        // title only.
        tvInfoValue.visibility = View.GONE
    }

    fun populate(entry: LocationEntry) {
        show(false)
        tvInfoTitle.text = entry.title
        tvInfoValue.text = entry.value
    }

    fun touchDown() {
        setBackgroundColor(Common.colorLightGray)
    }

    fun touchUp() {
        setBackgroundColor(Color.TRANSPARENT)
    }

    private fun show(image: Boolean) {
        ivLocationImage.visibility = if (image) View.VISIBLE else View.GONE
        tvInfoTitle.visibility = if (image) View.GONE else View.VISIBLE
        tvInfoValue.visibility = tvInfoTitle.visibility
    }
}
