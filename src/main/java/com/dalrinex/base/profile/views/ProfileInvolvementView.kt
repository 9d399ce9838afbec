/*
 * A row for one involvement that shows its name and role, with a highlight when it is selected. A
 * tap marks it selected through InvolvementUtil by its id and then tells the listener. The tap
 * does not change the background itself: the highlight only follows the selected flag the next
 * time populate runs. Taps before the first populate are ignored, because no involvement is bound
 * yet.
 */
package com.dalrinex.base.profile.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.profile.interfaces.OnInvolvementItemClicked
import com.dalrinex.base.profile.objects.ProfileInvolvement
import com.dalrinex.base.profile.util.InvolvementUtil

/**
 * One involvement row: its name and role, highlighted while selected.
 */
class ProfileInvolvementView(context: Context?, parent: ViewGroup?) : FrameLayout(context!!) {

    private val view = LayoutInflater.from(context).inflate(R.layout.view_profile_involvement, parent, false)
    private val tvName: TextView = view.findViewById(R.id.tvName)
    private val tvRole: TextView = view.findViewById(R.id.tvRole)
    private var listener: OnInvolvementItemClicked? = null
    private var involvement: ProfileInvolvement? = null

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(view)
        setOnClickListener {
            involvement?.let {
                InvolvementUtil().updateSelected(it.id, true)
                listener?.onInvolvementItemClick(it)
            }
        }
    }

    fun populate(involvement: ProfileInvolvement) {
        this.involvement = involvement
        tvName.text = involvement.name
        tvRole.text = involvement.role
        // Both branches set the color, so a reused row drops a highlight left from its previous
        // item.
        setBackgroundColor(if (involvement.selected) Common.colorHighlight else Color.TRANSPARENT)
    }

    fun setOnInvolvementClickListener(listener: OnInvolvementItemClicked) {
        this.listener = listener
    }
}
