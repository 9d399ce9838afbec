/*
 * Parses a slash-separated path into segments and dispatches on them. match builds a throwaway
 * EmptyDeepLink only to read its lowercased first segment, then returns the subclass for that
 * module, or the empty link itself when none matches. process runs the two-segment or
 * three-segment action depending on how many segments the path has, and refresh runs doRefresh
 * only when the second segment is "refresh" in any letter case. The getters read the list built in
 * init on each call and fall back to "" or 0 when a segment is absent or not a number.
 */
package com.dalrinex.base.core.deeplinks.base

import android.content.Context
import com.dalrinex.base.attend.deeplinks.AttendanceDeepLink
import com.dalrinex.base.content.deeplinks.ContentDeepLink
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.deeplinks.EmptyDeepLink
import com.dalrinex.base.dgroups.deeplinks.DGroupsDeepLink
import com.dalrinex.base.giving.deeplinks.GiveDeepLink
import com.dalrinex.base.giving.deeplinks.GivingDeepLink
import com.dalrinex.base.hero.deeplinks.ActionsDeepLink
import com.dalrinex.base.locations.deeplinks.LocationsDeepLink
import com.dalrinex.base.login.deeplinks.SignInDeepLink
import com.dalrinex.base.options.deeplinks.OptionsDeepLink
import com.dalrinex.base.profile.deeplinks.ProfileDeepLink
import com.dalrinex.base.profile.deeplinks.ToolsDeepLink
import com.dalrinex.base.registrations.deeplinks.RegistrationsDeepLink
import com.dalrinex.base.sermon.deeplinks.SermonDeeplink
import com.dalrinex.base.tasks.deeplinks.TasksDeepLink
import java.util.Locale

abstract class BaseDeepLink(val path: String, var fromLink: Boolean) {

    //region parsing
    private var parts: List<String>

    /**
     * Dropping the leading slash makes "/content/5" split to ["content","5"] instead of starting
     * with an empty segment; an empty path still gives one empty segment, and a trailing slash
     * adds an empty last one.
     */
    init {
        //Split the path into its segments
        parts = path.removePrefix("/").split("/")
    }
    //endregion

    val origin: String
        get() {
            return when (fromLink) {
                true -> "Deep Link"
                false -> "Notification"
            }
        }

    //region subclass types
    abstract fun doActionForTwo(activity: BaseActivity)
    abstract fun doActionForThree(activity: BaseActivity)
    abstract fun doRefresh(context: Context)
    //endregion

    //region processing
    fun process(activity: BaseActivity) {
        // Paths with one segment or more than three run no action: "/give/7/abc/x" has four parts
        // and is ignored.
        when (parts.size) {
            2 -> doActionForTwo(activity)
            3 -> doActionForThree(activity)
        }
    }

    fun refresh(context: Context) {
        when (function) {
            "refresh" -> doRefresh(context)
        }
    }
    //endregion

    //region vars
    val module: String
        get() {
            // Locale.US keeps lowercasing independent of the device language, so matching "SIGNIN"
            // works the same everywhere.
            return if (parts.lastIndex >= 0) parts[0].lowercase(Locale.US) else ""
        }

    val function: String
        get() {
            return if (parts.lastIndex >= 1) parts[1].lowercase(Locale.US) else ""
        }

    val functionInt: Int
        get() {
            // A non-numeric second segment such as "refresh" yields 0, the same as a missing one.
            return if (parts.lastIndex >= 1) parts[1].toIntOrNull() ?: 0 else 0
        }

    val functionNoCaseChange: String
        get() {
            return if (parts.lastIndex >= 1) parts[1] else ""
        }

    val ID: Int
        get() {
            // ID and hash read the same third segment: "/sermon/play/12" gives ID 12 and hash
            // "12", while "/sermon/play/ab" gives ID 0 and hash "ab".
            return if (parts.lastIndex >= 2) parts[2].toIntOrNull() ?: 0 else 0
        }

    val hash: String
        get() {
            return if (parts.lastIndex >= 2) parts[2] else ""
        }
    //endregion

    companion object {
        fun match(path: String, fromLink: Boolean): BaseDeepLink {
            val empty = EmptyDeepLink(path, fromLink)

            // The comparison uses the lowercased module, so "/Content/1" also routes to
            // ContentDeepLink, which parses the same path again.
            return when(empty.module) {
                "content" -> ContentDeepLink(path, fromLink)
                "give" -> GiveDeepLink(path, fromLink)
                "giving" -> GivingDeepLink(path, fromLink)
                "location" -> LocationsDeepLink(path, fromLink)
                "profile" -> ProfileDeepLink(path, fromLink)
                "options" -> OptionsDeepLink(path, fromLink)
                "signin" -> SignInDeepLink(path, fromLink)
                "actions" -> ActionsDeepLink(path, fromLink)
                "sermon" -> SermonDeeplink(path, fromLink)
                "tools" -> ToolsDeepLink(path, fromLink)
                "attendance" -> AttendanceDeepLink(path, fromLink)
                "registrations" -> RegistrationsDeepLink(path, fromLink)
                "dgroups" -> DGroupsDeepLink(path, fromLink)
                "tasks" -> TasksDeepLink(path, fromLink)
                else -> {
                    empty
                }
            }
        }
    }
}
