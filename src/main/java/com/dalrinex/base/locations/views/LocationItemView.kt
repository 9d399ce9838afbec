/*
 * Wraps the inflated location row, taking its layout params from the inflater so the row sizes
 * itself as its layout file asks, and shows a location's title.
 */
package com.dalrinex.base.locations.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.locations.objects.Location

/**
 * A row of the location list: the location's title.
 */
class LocationItemView(context: Context, parent: ViewGroup) : FrameLayout(context) {

    private val tvLocationTitle: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_location_item, parent, false)
        tvLocationTitle = view.findViewById(R.id.tvLocationTitle)
        layoutParams = view.layoutParams
        addView(view)
    }

    fun populate(location: Location) {
        // Sets only the title; the view keeps no reference to the location.
        tvLocationTitle.text = location.title
    }
}
