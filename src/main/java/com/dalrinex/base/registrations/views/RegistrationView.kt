/*
 * Row view for one registration. The three-argument constructor inflates the row layout into
 * itself and installs a touch listener. populate fills in the name and the time text. Touch
 * feedback highlights the row on press and clears it on release or cancel.
 */
package com.dalrinex.base.registrations.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.registrations.objects.Registration

class RegistrationView : LinearLayout, View.OnTouchListener {

    private var tvRegistrationName: TextView? = null
    private var tvRegistrationTime: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : super(context) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        val view = inflater.inflate(R.layout.view_registration, parent, false)
        tvRegistrationName = view.findViewById(R.id.tvRegistrationName)
        tvRegistrationTime = view.findViewById(R.id.tvRegistrationTime)

        setOnTouchListener(this)

        addView(view)
    }

    fun populate(registration: Registration) {
        tvRegistrationName?.text = registration.name
        tvRegistrationTime?.text = registration.getTimeExplanation()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> setBackgroundColor(Common.colorHighlight)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> setBackgroundColor(Color.TRANSPARENT)
        }
        // Returning false leaves the event unconsumed, so the click listener set by
        // RegistrationGroupView still fires.
        return false
    }
}
