/*
 * Shared helpers that build AlertDialogs for the profile screens and run the giving-link loaders.
 * The instances hold no state, so callers create one per call. Field errors flow through
 * PeopleStore: parseAndUpdateProfileErrors stores them after a failed update, and
 * getProfileErrorDialog later reads them back. For giving links, a loader runs first, and the link
 * is read from ProfileStore only in its success callback, after the loader has had its chance to
 * fill it. Every dialog method returns without showing anything when the context is null.
 */
package com.dalrinex.base.profile.util

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.helpers.ChromeTabHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.custom.queue.QueueItemCustomURL
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.objects.ProfileGivingSummary
import com.dalrinex.base.profile.queue.QueueItemProfileGiving
import com.dalrinex.base.profile.queue.QueueItemProfileGivingSummary
import com.dalrinex.base.profile.runnables.ProfileOneTimeGivingLinkRunnable
import com.dalrinex.base.profile.runnables.ProfileRecurringGivingLinkRunnable
import com.dalrinex.base.profile.stores.ProfileStore

/**
 * Dialogs and actions shared by the profile information, create and giving screens.
 */
class ProfileUtil {

    /**
     * Lists the field errors of the last failed create or update, or a general message.
     */
    fun getProfileErrorDialog(context: Context?) {
        // Without a context no dialog can be built, so the call does nothing.
        context ?: return
        // The messages are shown one per line in the map's order, so two field errors give a
        // two-line message.
        val message = if (PeopleStore.isAnyProfileErrorsToShow())
            PeopleStore.getProfileErrors().values.joinToString("\n")
        else
            context.getString(R.string.general_server_error)
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * Reads the field errors ({"field": "message", ...}) that the server puts in the data of a failed
     * create or update; anything else clears them.
     */
    fun parseAndUpdateProfileErrors(data: String) {
        val errors = try {
            // The TypeToken carries the generic map type past erasure. LinkedHashMap keeps the
            // server's key order, which becomes the dialog's line order.
            Gson().fromJson<LinkedHashMap<String, String>>(data, object : TypeToken<LinkedHashMap<String, String>>() {}.type)
        } catch (e: Exception) {
            null
        }
        // A null result (a parse failure or JSON null) becomes an empty map, so errors left from
        // an earlier attempt are cleared rather than shown again.
        PeopleStore.updateProfileErrors(errors ?: LinkedHashMap())
    }

    /**
     * Offers the giving Summary and Detail views; picking index 0 queues the summary screen, and
     * any other choice queues the detail screen.
     */
    fun getViewSwitchDialog(baseActivity: BaseActivity?, context: Context?) {
        context ?: return
        val items = arrayOf(context.getString(R.string.summary), context.getString(R.string.detail))
        AlertDialog.Builder(context).setItems(items) { _, which ->
            baseActivity?.processActionQueue(if (which == 0) QueueItemProfileGivingSummary() else QueueItemProfileGiving())
        }.show()
    }

    fun oneTimeGift(context: Context?) {
        openGivingLink(context, ProfileOneTimeGivingLinkRunnable()) { ProfileStore.givingOneTimeGivingLink }
    }

    fun recurringGift(context: Context?) {
        openGivingLink(context, ProfileRecurringGivingLinkRunnable()) { ProfileStore.givingRecurringLink }
    }

    /**
     * The link is passed as a function, not a value, so the store is read after the loader
     * succeeds, not before it runs. A failure shows the same dialog as a failed profile update,
     * which falls back to the general server error when no field errors are stored.
     */
    private fun openGivingLink(context: Context?, runnable: LoaderRunnable, link: () -> String) {
        runnable.execute(object : LoaderListener {
            override fun onLoaderSuccess(request: LoaderRunnable) {
                ChromeTabHelper.showInChromeTab(context, link())
            }

            override fun onLoaderFailed(request: LoaderRunnable) {
                getProfileErrorDialog(context)
            }
        })
    }

    /**
     * The signed-in user's statement settings, which are edited on the Information "Other" tab.
     */
    fun getStatementOptionsDialog(context: Context?) {
        context ?: return
        // The message depends only on the signed-in person's electronicStatements flag.
        val person = PeopleStore.getPersonExtended(AuthorizationStore.authorizedUser.peopleID)
        AlertDialog.Builder(context)
            .setTitle(R.string.statement_options)
            .setMessage(if (person.electronicStatements) R.string.statement_options_electronic else R.string.statement_options_paper)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * The year's total, with a button that opens the year's contribution statement (a signed link).
     */
    fun getStatementDialog(baseActivity: BaseActivity?, context: Context?, year: String) {
        // The message is the year's total, taken from the stored yearly summaries by matching the
        // year string, such as "2023".
        context ?: return
        val title = context.getString(R.string.statement_title, year)
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(ProfileGivingSummary.getProfileSummaryByYear(ProfileStore.givingProfileSummary, year).total)
            .setPositiveButton(R.string.statement_open) { _, _ ->
                baseActivity?.processActionQueue(QueueItemCustomURL(title, "/Person2/ContributionStatement/$year", true))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
