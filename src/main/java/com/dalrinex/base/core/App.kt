/*
 * Each switch returns a constant, so a flavour is changed by editing the returned value.
 */
package com.dalrinex.base.core

// Build-flavour switches of this app.
object App {
    fun isQuickSigninEnabled() = true
    fun showLocationCheck() = true
    fun showGivingInProfileMenu() = true
    fun showSignInUsernameOnProfileMenu() = true
    fun useFullSignOut() = false
    fun hideProfileQRCodeOnLogout() = false
}
