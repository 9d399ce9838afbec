/*
 * Filled by Gson from quick sign-in replies. Fields absent from the JSON keep their defaults.
 */
package com.dalrinex.base.welcome.objects

/**
 * A person the quick sign-in code matches; userID 0 means the person has no account yet.
 */
class QuickSignInUser {
    var peopleID = 0
    var userID = 0
    var user = ""
    var name = ""
}
