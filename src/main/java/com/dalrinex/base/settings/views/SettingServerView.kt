/*
 * Inflates the shared setting layout into this linear layout and fills its title and description.
 * populate returns the view itself, so an adapter can hand it straight back.
 */
package com.dalrinex.base.settings.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalrinex.base.R

/**
 * A settings row with a title and a description, opened by a tap.
 */
open class SettingServerView(context: Context, parent: ViewGroup) : LinearLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_setting, this)
    }

    fun populate(title: String, description: String): View {
        findViewById<TextView>(R.id.tvSettingTitle).text = title
        findViewById<TextView>(R.id.tvSettingDescription).text = description
        return this
    }
}
