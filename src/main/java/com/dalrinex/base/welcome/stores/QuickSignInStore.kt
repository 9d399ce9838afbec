/*
 * Holds the people from the last good QuickSignInUsersRunnable reply, for the sign-in list to
 * read. The list is replaced as a whole and never edited in place.
 */
package com.dalrinex.base.welcome.stores

import com.dalrinex.base.welcome.objects.QuickSignInUser

object QuickSignInStore {
    private var users: List<QuickSignInUser> = listOf()

    fun update(users: List<QuickSignInUser>) {
        this.users = users
    }

    fun getUserCount(): Int = users.size

    /**
     * An index outside the list gives null rather than throwing.
     */
    fun getUserAtIndex(index: Int): QuickSignInUser? = users.getOrNull(index)
}
