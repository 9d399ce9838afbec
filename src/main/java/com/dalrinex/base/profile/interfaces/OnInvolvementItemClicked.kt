/*
 * Callback that receives the ProfileInvolvement of a tapped involvement item.
 */
package com.dalrinex.base.profile.interfaces

import com.dalrinex.base.profile.objects.ProfileInvolvement

interface OnInvolvementItemClicked {
    fun onInvolvementItemClick(profileInvolvement: ProfileInvolvement)
}
