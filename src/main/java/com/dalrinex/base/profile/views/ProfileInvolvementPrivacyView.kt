/*
 * A checkbox row for one privacy setting. populate binds the item and sets the label and checked
 * state. A click toggles the setting through InvolvementUtil by its settingId and privacyPageType,
 * then notifies the listener with the same item. Clicks before populate do nothing, because the
 * item is still null.
 */
package com.dalrinex.base.profile.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout

import com.dalrinex.base.R
import com.dalrinex.base.profile.interfaces.OnInvolvementPrivacyItemClicked
import com.dalrinex.base.profile.objects.ProfileInvolvementPrivacy
import com.dalrinex.base.profile.util.InvolvementUtil

/**
 * One privacy setting: its label and whether it is on; a tap toggles it in ProfileStore.
 */
class ProfileInvolvementPrivacyView(context: Context?, parent: ViewGroup?) : FrameLayout(context!!) {

    /**
     * The inflated layout's root is itself the CheckBox, and this cast depends on that.
     */
    private val cbSetting: CheckBox = LayoutInflater.from(context).inflate(R.layout.view_profile_involvement_privacy, parent, false) as CheckBox
    private var listener: OnInvolvementPrivacyItemClicked? = null
    private var item: ProfileInvolvementPrivacy? = null

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(cbSetting)
        cbSetting.setOnClickListener {
            item?.let {
                // This throws if the bound item has no privacyPageType.
                InvolvementUtil().updatePrivacySelectedOptionToggle(it.settingId, it.privacyPageType!!)
                listener?.onInvolvementPrivacyItemClick(it)
            }
        }
    }

    fun populate(item: ProfileInvolvementPrivacy) {
        this.item = item
        cbSetting.text = item.settingName
        // The value is a nullable Boolean, so null is shown unchecked just like false.
        cbSetting.isChecked = item.settingValue == true
    }

    fun setOnInvolvementClickListener(listener: OnInvolvementPrivacyItemClicked) {
        this.listener = listener
    }
}
