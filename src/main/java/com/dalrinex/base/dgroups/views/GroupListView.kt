/*
 * Builds one list row, either for a group with its current meeting or for a single meeting, plus a
 * hint line that can be shown or hidden; touchDown and touchUp tint the row while it is pressed.
 */
package com.dalrinex.base.dgroups.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.Common
import com.dalrinex.base.dgroups.objects.Group
import com.dalrinex.base.dgroups.objects.Meeting

/**
 * A row of a group with its current meeting, or of one meeting, with an optional hint line.
 */
class GroupListView(context: Context, parent: ViewGroup) : FrameLayout(context) {

    private val tvTitle: TextView
    private val tvInfo: TextView
    private val tvHelp: TextView

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflated against the parent only for its layout params and not attached to it; addView
        // then places it inside this frame.
        val view = LayoutInflater.from(context).inflate(R.layout.view_dgroups_group_list, parent, false)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvInfo = view.findViewById(R.id.tvInfo)
        tvHelp = view.findViewById(R.id.tvHelp)
        addView(view)
    }

    fun setDisplay(group: Group, meeting: Meeting) {
        tvTitle.text = group.name
        // An empty dateTime leaves only the session title; otherwise a second line follows, as in
        // "Title\n<dateTime> - <location>".
        tvInfo.text = if (meeting.dateTime.isEmpty()) meeting.session.title
            else "${meeting.session.title}\n${meeting.dateTime} - ${meeting.location}"
    }

    fun setDisplay(meeting: Meeting) {
        tvTitle.text = meeting.session.title
        // dateTime is not checked in this form, so the line always carries the " - " separator.
        tvInfo.text = "${meeting.dateTime} - ${meeting.location}"
    }

    fun showHelpMessage(show: Boolean, stringRes: Int) = showHelpMessage(show, context.getString(stringRes))

    fun showHelpMessage(show: Boolean, text: String) {
        tvHelp.text = text
        // GONE rather than INVISIBLE, so a hidden hint takes no space in the row.
        tvHelp.visibility = if (show) VISIBLE else GONE
    }

    fun touchDown() = setBackgroundColor(Common.colorHighlight)

    fun touchUp() = setBackgroundColor(Color.TRANSPARENT)
}
