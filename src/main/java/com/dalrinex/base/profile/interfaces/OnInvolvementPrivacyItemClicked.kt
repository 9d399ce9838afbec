/*
 * Callback that receives the ProfileInvolvementPrivacy setting of a tapped privacy item.
 */
package com.dalrinex.base.profile.interfaces

import com.dalrinex.base.profile.objects.ProfileInvolvementPrivacy

interface OnInvolvementPrivacyItemClicked {
    fun onInvolvementPrivacyItemClick(profileInvolvementPrivacy: ProfileInvolvementPrivacy)
}
