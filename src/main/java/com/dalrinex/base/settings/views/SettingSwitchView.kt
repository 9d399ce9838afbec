/*
 * Extends the plain row by making the layout's switch visible and setting its checked state. The
 * title and description are then filled through the parent's populate.
 */
package com.dalrinex.base.settings.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.dalrinex.base.R

/**
 * A settings row with a switch showing its value; the list's item click toggles it.
 */
class SettingSwitchView(context: Context, parent: ViewGroup) : SettingServerView(context, parent) {

    fun populate(title: String, description: String, value: Boolean): View {
        findViewById<SwitchCompat>(R.id.swSetting).apply {
            visibility = View.VISIBLE
            isChecked = value
        }
        return populate(title, description)
    }
}
