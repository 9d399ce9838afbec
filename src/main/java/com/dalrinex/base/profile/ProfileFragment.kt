/*
 * Shows a profile header with picture, name and email above a list of profile actions, and sends
 * taps on those actions to queue items or login screens on the hosting activity. Each resume calls
 * refresh, which rebuilds ProfileStore's actions for the current user, fills the header from
 * PeopleStore when a person ID exists or from settings otherwise, then updates the adapter and the
 * options menu. When cached person details are not valid, refreshPerson shows a wait dialog and
 * starts a PersonExtendedRefreshRunnable. Its success callback hides the dialog and runs refresh
 * again.
 */
package com.dalrinex.base.profile

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.attend.queue.QueueItemAttendance
import com.dalrinex.base.attend.queue.QueueItemTicketingScanQRCode
import com.dalrinex.base.checkin.queue.QueueItemSelfCheckIn
import com.dalrinex.base.core.App
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.stores.SystemStore
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.dgroups.queue.QueueItemDGroups
import com.dalrinex.base.locations.queue.QueueItemLocationSelect
import com.dalrinex.base.login.queue.QueueItemForgotPassword
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.people.queue.QueueItemPeopleSearch
import com.dalrinex.base.people.runnables.PersonCreateListsRunnable
import com.dalrinex.base.people.runnables.PersonExtendedRefreshRunnable
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.picture.queue.QueueItemPictureIntent
import com.dalrinex.base.prayerrequest.queue.QueueItemPrayerRequest
import com.dalrinex.base.profile.adapters.ProfileItemsAdapter
import com.dalrinex.base.profile.enums.ProfileAction
import com.dalrinex.base.profile.queue.QueueItemProfileCreate
import com.dalrinex.base.profile.queue.QueueItemProfileFamily
import com.dalrinex.base.profile.queue.QueueItemProfileGivingSummary
import com.dalrinex.base.profile.queue.QueueItemProfileInformation
import com.dalrinex.base.profile.queue.QueueItemProfileInvolvement
import com.dalrinex.base.profile.queue.QueueItemProfileShowQRCode
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.sermon.queue.QueueItemSermonNotes
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.queue.QueueItemSettings
import com.dalrinex.base.settings.stores.SettingsStore
import com.dalrinex.base.tasks.queue.QueueItemTasks
import com.dalrinex.base.tasksv2.queue.QueueItemTaskNotesMenu

/**
 * Profile Fragment is the backbone of user customization, allowing the user to view details,
 * sign in, create accounts, view family and more
 */
class ProfileFragment : BaseFragment(), View.OnClickListener, LoaderListener, ProfileItemsAdapter.ProfileItemClickListener {

    /**
     * Assigned in onCreateView; refresh dereferences it with !! on the signed-in path, so refresh
     * must not run before the view exists.
     */
    private var civPicture: CircularImageView? = null

    private var tvName: TextView? = null
    private var tvEmail: TextView? = null

    /**
     * Built with this fragment as its ProfileItemClickListener, so taps on rows arrive in
     * onItemClick as an index.
     */
    private var profileItemsAdapter: ProfileItemsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the QR code item never appears.
        setHasOptionsMenu(true)
        AnalyticsHelper.logScreenView("Profile Page")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)

        val linearLayoutManager = LinearLayoutManager(activity)

        profileItemsAdapter = ProfileItemsAdapter(this)

        val recyclerView: RecyclerView = view.findViewById(R.id.rvItems)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = profileItemsAdapter

        civPicture = view.findViewById(R.id.civPicture)
        // Taps on the picture go to onClick, which acts only when a user is signed in.
        civPicture?.setOnClickListener(this)
        civPicture?.setBorderSize(2f)
        civPicture?.setBackgroundColor(Color.WHITE)

        tvName = view.findViewById(R.id.tvName)
        tvEmail = view.findViewById(R.id.tvEmail)

        return view
    }

    override fun onResume() {
        super.onResume()

        //Tracking
        AnalyticsHelper.logScreenView("Profile")

        baseActivity?.setTitleAndHome(R.string.my_profile, true)

        // Runs on every resume, so data changed on a screen opened from here shows when the user
        // comes back.
        refresh()

        // This fragment is the runnable's listener; on success onLoaderSuccess only hides the wait
        // dialog, because it refreshes only for PersonExtendedRefreshRunnable.
        if (SystemStore.expired()) PersonCreateListsRunnable().execute(this)
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.civPicture -> {
                if (AuthorizationStore.hasUser()) {
                    // Opens the picture flow for the authorized user's peopleID.
                    baseActivity?.processActionQueue(QueueItemPictureIntent(AuthorizationStore.authorizedUser.peopleID, true))
                }
            }
        }

    }

    override fun onItemClick(index: Int) {

        // The row index is resolved through ProfileStore, so it depends on the actions built by
        // updateProfileActions in refresh.
        val profileAction = ProfileStore.getActionForIndex(index)

        // The localized title is passed to the queue items that take one; the resources argument
        // is null if the fragment has no activity.
        val title: String = profileAction.getTitleString(baseActivity?.resources)

        when (profileAction) {

            ProfileAction.LOCATION -> baseActivity?.processActionQueue(QueueItemLocationSelect(title))

            ProfileAction.SETTINGS -> baseActivity?.processActionQueue(QueueItemSettings())

            ProfileAction.CREATE_ACCOUNT -> baseActivity?.processActionQueue(QueueItemProfileCreate())

            ProfileAction.FORGOT_PASSWORD -> baseActivity?.processActionQueue(QueueItemForgotPassword())

            ProfileAction.SIGN_IN_QUICK -> baseActivity?.showLoginWithQuickEmail()

            ProfileAction.SIGN_IN_QUICK_PHONE -> baseActivity?.showLoginWithQuickPhone()

            ProfileAction.SIGN_IN_USERNAME -> baseActivity?.showLoginWithUsernamePassword()

            ProfileAction.SIGN_IN -> baseActivity?.showLogin()

            // Settings are signed out before authorization, both with the same full-sign-out flag.
            // refresh then rebuilds actions and header for whatever user AuthorizationStore
            // reports afterward.
            ProfileAction.SIGN_OUT -> {
                //Sign out the user before performing any future logic
                SettingsStore.signOut(App.useFullSignOut())
                AuthorizationStore.signOut(App.useFullSignOut())

                //Refresh the UI
                refresh()
            }

            ProfileAction.DGROUPS -> baseActivity?.processActionQueue(QueueItemDGroups(title))

            ProfileAction.SELF_CHECK_IN -> baseActivity?.processActionQueue(QueueItemSelfCheckIn(""))

            ProfileAction.INFORMATION -> baseActivity?.processActionQueue(QueueItemProfileInformation())

            ProfileAction.FAMILY -> baseActivity?.processActionQueue(QueueItemProfileFamily())

            ProfileAction.GIVING -> baseActivity?.processActionQueue(QueueItemProfileGivingSummary())

            ProfileAction.INVOLVEMENT -> baseActivity?.processActionQueue(QueueItemProfileInvolvement())

            ProfileAction.SERMON_NOTES -> baseActivity?.processActionQueue(QueueItemSermonNotes())

            ProfileAction.PRAYER_REQUEST -> baseActivity?.processActionQueue(QueueItemPrayerRequest())

            ProfileAction.PEOPLE_SEARCH -> baseActivity?.processActionQueue(QueueItemPeopleSearch(title))

            ProfileAction.ATTENDANCE -> baseActivity?.processActionQueue(QueueItemAttendance(title))

            // The == true test sends both false and null to the task notes menu.
            ProfileAction.TASKS -> {
                // The portal flag picks the legacy list; a missing flag opens the task notes.
                if (ProfileStore.settingsMobilePortal.showLegacyTasks == true) baseActivity?.processActionQueue(QueueItemTasks(title))
                else baseActivity?.processActionQueue(QueueItemTaskNotesMenu())
            }

            ProfileAction.TICKETING -> baseActivity?.processActionQueue(QueueItemTicketingScanQRCode())

            // These entries have no action; listing them gives each ProfileAction value a branch.
            ProfileAction.NONE, ProfileAction.DIVIDER_TOOLS, ProfileAction.DIVIDER_PERSONAL, ProfileAction.DIVIDER_MYACTIVITY -> {
            }

        }
    }


    private fun refresh() {

        val authorizedUser = AuthorizationStore.authorizedUser

        // The actions are rebuilt first, so notifyDataSetChanged and the menu invalidation at the
        // end see the new list.
        ProfileStore.updateProfileActions(authorizedUser)

        // A peopleID of zero or less takes the signed-out path, which reads only from
        // SettingsStore.
        if (authorizedUser.peopleID > 0) {
            val personExtended = PeopleStore.getPersonExtended(authorizedUser.peopleID)

            // Invalid details start a fetch; when it succeeds, onLoaderSuccess calls refresh
            // again, which then takes the updateDisplay branch.
            if (personExtended.isValid) updateDisplay()
            else refreshPerson()

            // Runs in both branches, using the URL and X/Y offsets of the cached object even when
            // it is not yet valid; in the valid case it runs after updateDisplay has set a bitmap.
            PictureUtil().setPicture(context!!, personExtended.pictureUrl, civPicture!!, personExtended.pictureX, personExtended.pictureY)
        } else {

            // Signed out: fall back to the picture and details kept in the settings
            if (SettingsStore[StringSetting.USER_IMAGE].isNotEmpty()) {
                // USER_IMAGE holds Base64 text, decoded with default flags into raw image bytes
                // for BitmapFactory.
                val pictureBytes: ByteArray = Base64.decode(SettingsStore[StringSetting.USER_IMAGE], Base64.DEFAULT)

                val userImageX = SettingsStore[IntegerSetting.USER_IMAGE_X]
                val userImageY = SettingsStore[IntegerSetting.USER_IMAGE_Y]

                civPicture?.setPicture(BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.size))
                // The stored X and Y offsets position the bitmap inside the circular view.
                civPicture?.setPictureOffsets(userImageX, userImageY)

                tvName?.text = SettingsStore[StringSetting.USER_FULL_NAME]
                tvEmail?.text = SettingsStore[StringSetting.USER_EMAIL]

            } else {
                // With no stored image the picture is cleared and both text fields are emptied.
                civPicture?.setNoPicture()

                tvName?.text = ""
                tvEmail?.text = ""
            }
        }


        // The options menu is invalidated so onCreateOptionsMenu runs again and recomputes the QR
        // code item's visibility for the new sign-in state.
        profileItemsAdapter?.notifyDataSetChanged()

        //Now that our items have changed we let the system know to update the menu
        activity?.invalidateOptionsMenu()
    }

    private fun refreshPerson() {
        // The wait dialog is hidden in both onLoaderSuccess and onLoaderFailed, so every path out
        // of the fetch closes it.
        waitShow("Fetching details...")
        PersonExtendedRefreshRunnable(AuthorizationStore.authorizedUser.peopleID)
                .execute(this)
    }


    private fun updateDisplay() {

        // Reads the person again from PeopleStore instead of taking the object from refresh; the
        // null check guards the fields below.
        val personExtended = PeopleStore.getPersonExtended(AuthorizationStore.authorizedUser.peopleID)

        if (personExtended != null) {
            tvName?.text = personExtended.fullName
            tvEmail?.text = personExtended.primaryEmail

            // hasPicture chooses between decoding the stored pictureBytes and clearing the view;
            // offsets are applied before the bitmap here.
            if (personExtended.hasPicture()) {
                val pictureBytes: ByteArray = personExtended.pictureBytes

                civPicture?.setPictureOffsets(personExtended.pictureX, personExtended.pictureY)
                civPicture?.setPicture(BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.size))

            } else {
                civPicture?.setNoPicture()
            }
        }

    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()

        // Other runnables reporting to this fragment only close the dialog.
        if (request is PersonExtendedRefreshRunnable) {
            refresh()
        }
    }

    /**
     * On failure the header keeps whatever refresh last displayed.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.profile_qrcode, menu)

        // Signed in: item visible. Signed out: visible unless App.hideProfileQRCodeOnLogout()
        // returns true. For example, signed out with that flag false still shows it.
        if (AuthorizationStore.hasUser()) {
            menu.findItem(R.id.profileshowqrcode).isVisible = true

        } else {
            if (!App.hideProfileQRCodeOnLogout()) {
                menu.findItem(R.id.profileshowqrcode).isVisible = true
            } else {
                menu.findItem(R.id.profileshowqrcode).isVisible = false
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val returnValue: Boolean

        when (item.itemId) {

            // Returning true marks the tap as handled; every other item is left to the superclass.
            R.id.profileshowqrcode -> {
                baseActivity?.processActionQueue(QueueItemProfileShowQRCode())
                returnValue = true
            }

            else -> returnValue = super.onOptionsItemSelected(item)
        }

        return returnValue
    }
}
