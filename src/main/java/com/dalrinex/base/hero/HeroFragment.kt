/*
 * Runs the app's home screen: a paged hero image carousel with dot indicators, a paged message
 * carousel, a two-column grid of action tiles, a profile picture button and pull-to-refresh. On
 * each resume it checks whether the stored images, actions, messages, options, systems and
 * locations have expired. For each expired store it starts a background runnable; otherwise it
 * rebuilds the matching adapter from cached data. Runnables are executed with the fragment as
 * listener, and their completions arrive in onLoaderSuccess, which branches on the runnable's type
 * to rebuild views, show a snackbar or redo the profile picture. Taps on tiles, images, messages
 * and the profile picture become fragment queues handed to the base activity, and two option
 * dialogs report back through onDialogOptionSelected by tag.
 */
package com.dalrinex.base.hero

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.dalrinex.base.R
import com.dalrinex.base.core.App
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.core.dialogs.OptionsDialog
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.objects.User
import com.dalrinex.base.core.stores.SystemStore
import com.dalrinex.base.core.util.PictureUtil
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.core.views.CustomSwipeRefreshLayout
import com.dalrinex.base.hero.adapters.HeroActionAdapter
import com.dalrinex.base.hero.adapters.HeroImageAdapter
import com.dalrinex.base.hero.adapters.HeroMessageAdapter
import com.dalrinex.base.hero.runnables.HeroActionsRefreshRunnable
import com.dalrinex.base.hero.runnables.HeroImagesRefreshRunnable
import com.dalrinex.base.hero.stores.HeroStore
import com.dalrinex.base.instance.runnables.InstanceIDRunnable
import com.dalrinex.base.locations.objects.Location
import com.dalrinex.base.locations.runnables.LocationsRunnable
import com.dalrinex.base.locations.stores.LocationsStore
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.messages.loaders.MessagesLoader
import com.dalrinex.base.messages.stores.MessageStore
import com.dalrinex.base.options.runnables.OptionsRunnable
import com.dalrinex.base.options.stores.OptionsStore
import com.dalrinex.base.people.runnables.PersonCreateListsRunnable
import com.dalrinex.base.people.runnables.PersonExtendedRefreshRunnable
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.profile.objects.PersonEditField
import com.dalrinex.base.profile.queue.QueueItemProfile
import com.dalrinex.base.profile.runnables.ProfileUpdateRunnable
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.runnables.SettingsRunnable
import com.dalrinex.base.settings.stores.SettingsStore

import java.util.ArrayList

/**
 * The fragment implements every adapter, dialog and loader callback itself, so each adapter,
 * dialog and runnable is given this instance as its listener.
 */
class HeroFragment : BaseFragment(), LoaderListener, HeroActionAdapter.ActionAdapterListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HeroImageAdapter.OnClickListener, HeroMessageAdapter.OnClickListener, OptionsDialog.Listener {

    /**
     * View references are nullable because they exist only after onCreateView runs; every later
     * use goes through a safe call.
     */
    private var civProfile: CircularImageView? = null
    private var rvActions: RecyclerView? = null
    private var tlDots: TabLayout? = null
    private var tlMessageDots: TabLayout? = null
    /**
     * Guards the profile lookup so PersonExtendedRefreshRunnable is requested at most once per
     * fragment instance; its success calls refreshProfilePic again, and without the flag a
     * still-missing picture would request it again in a loop.
     */
    private var fetchPersonExtendedHasBeenCalled = false
    /**
     * Ensures the login screen is opened at most once per fragment instance, even if
     * SettingsRunnable succeeds more than once.
     */
    private var showQuickSignInHasBeenCalled = false
    private var vpHero: ViewPager? = null
    private var vpMessages: ViewPager? = null
    private var srlHolder: CustomSwipeRefreshLayout? = null

    /*******************************************************
     * Override functions
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would never be called for
        // this fragment.
        setHasOptionsMenu(true)

        //check for any settings updates every launch of the app
        SettingsRunnable().execute(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val result = inflater.inflate(R.layout.fragment_hero, container, false)
        tlDots = result.findViewById<TabLayout>(R.id.tlDots)
        tlMessageDots = result.findViewById<TabLayout>(R.id.tlMessageDots)

        //set up the images
        vpHero = result.findViewById<ViewPager>(R.id.vpHero)
        // Retains up to five pages on each side of the current one, so swiping through a short
        // carousel does not recreate pages.
        vpHero?.offscreenPageLimit = 5
        // Binding the TabLayout to the pager makes it show one dot per page, following the pager's
        // adapter.
        tlDots?.setupWithViewPager(vpHero)

        vpMessages = result.findViewById<ViewPager>(R.id.vpMessages)
        vpMessages?.offscreenPageLimit = 5
        tlMessageDots?.setupWithViewPager(vpMessages)

        // set up the profile picture
        civProfile = result.findViewById<CircularImageView>(R.id.civProfile)
        civProfile?.setBorderSize(3f)
        civProfile?.setDefaultImageResource(R.drawable.vector_no_picture_home)

        // This is only the initial placeholder: a signed-in user gets the home placeholder, a
        // signed-out user gets the sign-in prompt. refreshProfilePic, called from onResume, may
        // replace it with a real picture.
        if (AuthorizationStore.hasUser())
            civProfile?.setImageResource(R.drawable.vector_no_picture_home)
        else
            civProfile?.setImageResource(R.drawable.vector_no_picture_sign_in)

        // A tap is routed to onClick, which opens the profile queue.
        civProfile?.setOnClickListener(this)

        // set up the swipe to refresh layout care
        srlHolder = result.findViewById<CustomSwipeRefreshLayout>(R.id.srlHolder)
        // A pull is handled by onRefresh, which reloads everything regardless of expiry.
        srlHolder?.setOnRefreshListener(this)
        srlHolder?.setSize(SwipeRefreshLayout.LARGE)
        srlHolder?.setColorSchemeResources(R.color.white)
        srlHolder?.setProgressBackgroundColorSchemeResource(R.color.primary)

        // set up the actions recylcerview
        rvActions = result.findViewById<RecyclerView>(R.id.rvActions)
        // HERO_COLUMN_COUNT is 2, so action tiles are laid out two per row.
        val lm = GridLayoutManager(activity, HERO_COLUMN_COUNT)
        rvActions?.layoutManager = lm
        rvActions?.setHasFixedSize(true)
        // Keeps up to 30 off-screen tile views ready, so scrolling back does not rebind them.
        rvActions?.setItemViewCacheSize(30)

        return result


    }

    override fun onResume() {
        super.onResume()

        AnalyticsHelper.logScreenView("Home: V2")

        val ba = baseActivity
        // A missing or empty APP_TITLE setting falls back to the app_name string; otherwise the
        // configured title, which option 0 of the location dialog can change, is shown.
        val appTitle = SettingsStore.stringMap[StringSetting.APP_TITLE.key] ?: ""
        if (appTitle.isEmpty())
            ba?.setTitleAndHome(getString(R.string.app_name), false)
        else
            ba?.setTitleAndHome(appTitle, false)

        // The instance ID is only filled in when none is stored yet. On a first login it is
        // fetched by InstanceIDRunnable; otherwise it is read synchronously from
        // FirebaseInstanceId.
        val firebaseID = SettingsStore.stringMap[StringSetting.INSTANCE_ID.key] ?: ""
        if (firebaseID.isEmpty()) {
            val isFirstLogin = SettingsStore.booleanMap[BoolSetting.FIRST_LOGIN.key] ?: false
            if (isFirstLogin)
                InstanceIDRunnable().execute(this)
            else {
                val instanceID = FirebaseInstanceId.getInstance()

                //put the token returned into local sources
                val token = instanceID.id
                // The in-memory SettingsStore map and the "Preference" shared preferences are
                // written together so both hold the same value; the same paired write appears for
                // every setting this fragment changes. The non-null assertion requires the
                // instance ID to be present.
                SettingsStore.stringMap.put(StringSetting.INSTANCE_ID.key, token!!)
                BaseApplication.getContext()!!.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit().putString(StringSetting.INSTANCE_ID.key, token).apply()
            }
        }

        // Runs before the systems and locations checks, so the images, actions, messages, options
        // and profile picture are brought up to date first.
        refresh()

        //update the systems if need be
        if (SystemStore.expired())
            PersonCreateListsRunnable().execute(this)

        //update the locations if need be
        if (LocationsStore.expired())
            LocationsRunnable().execute(this)

        //if a location check is pending and we have a user, check that the church affiliation is correct
        if (App.showLocationCheck()) {
            val needCheck = SettingsStore.booleanMap[BoolSetting.LOCATION_CHECK.key] ?: false
            // LocationsRunnable was started just above only if the store had expired, so in that
            // case the check is skipped on this resume. Because the LOCATION_CHECK flag stays
            // true, the dialog can still appear on a later resume once the locations are current.
            if (needCheck && AuthorizationStore.hasUser() && !LocationsStore.expired())
                showLocationCheckDialog()
        }

        baseActivity?.setPhoneOrientationToPortrait()
    }

    private fun forceRefresh() {
        // Unlike refresh, this reloads all four sources without checking expiry; images and
        // actions rebuild their adapters in onLoaderSuccess, and messages through the loader
        // callback.
        HeroImagesRefreshRunnable().execute(this)
        HeroActionsRefreshRunnable().execute(this)
        updateMessages()
        OptionsRunnable().execute(this)
    }

    override fun onActionClick(index: Int) {
        val action = HeroStore.actionAtIndex(index)
        // The tile index maps directly to a position in HeroStore's action list, and the tile's
        // fragment queue is run by the base activity.
        baseActivity?.processActionQueues(action.fragmentQueue)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.civProfile -> baseActivity?.processActionQueue(QueueItemProfile())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // If another menu already holds the profile item, inflating again would duplicate it, so
        // inflation is skipped.
        if (menu.findItem(R.id.action_profile) != null)
            return

        inflater.inflate(R.menu.hero, menu)
    }

    override fun onDialogOptionSelected(tag: String, index: Int) {
        val user: User
        val location: Location

        // Tags match the ones passed to dialog.show in showQuickSignInDialog and
        // showLocationCheckDialog, and each index is a position in the options list built there.
        when (tag) {
            "QuickSignIn" ->
                // 0 - Email
                // 1 - No Thanks / Send SMS
                // 2 - No Thanks (SMS Only)
                if (!ProfileStore.settingsMobilePortal.showSMSsignin!!) {
                    // Without SMS sign-in the options are [email, no thanks]. Every choice marks
                    // quick sign-in as requested, which stops onLoaderSuccess from opening the
                    // login screen again.
                    when (index) {
                        0 -> {
                            SettingsStore.booleanMap.put(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true)
                            BaseApplication.getContext()!!.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit().putBoolean(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true).apply()
                            baseActivity?.showLoginWithQuickEmail()
                        }
                        1 -> {
                            SettingsStore.booleanMap.put(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true)
                            BaseApplication.getContext()!!.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit().putBoolean(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true).apply()
                        }
                    }
                } else {
                    // With SMS sign-in the options are [email, phone, no thanks]: 0 opens email
                    // login, 1 opens phone login, and 2 only records the request.
                    when (index) {
                        0 -> {
                            SettingsStore.booleanMap.put(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true)
                            BaseApplication.getContext()!!.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit().putBoolean(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true).apply()
                            baseActivity?.showLoginWithQuickEmail()
                        }
                        1 -> {
                            SettingsStore.booleanMap.put(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true)
                            BaseApplication.getContext()!!.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit().putBoolean(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true).apply()
                            baseActivity?.showLoginWithQuickPhone()
                        }
                        2 -> {
                            SettingsStore.booleanMap.put(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true)
                            BaseApplication.getContext()!!.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit().putBoolean(BoolSetting.QUICK_SIGN_IN_REQUESTED.key, true).apply()
                        }
                    }
                }
            "LocationUpdate" -> {
                // 0 - change app
                // 1 - change church affiliation
                // 2 - do nothing
                user = AuthorizationStore.authorizedUser
                // Two ID spaces are involved: the LOCATION setting stores a location's id, while
                // the user's campusID is matched against a location's systemID. Index 2 and any
                // other value fall through and do nothing.
                when (index) {
                    0 -> {
                        // Option 0 moves the app to the user's affiliated location: the campus is
                        // looked up by system ID and its app-level id becomes the new LOCATION
                        // setting.
                        location = LocationsStore.findLocationForSystemID(user.campusID)
                        val newCampusID = location.id

                        SettingsStore.integerMap.put(IntegerSetting.LOCATION.key, newCampusID!!)
                        BaseApplication.getContext()!!.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit().putInt(IntegerSetting.LOCATION.key, newCampusID).apply()
                        // The title follows the new location, as when one is chosen on the location screen.
                        SettingsStore[StringSetting.APP_TITLE] = location.title
                        baseActivity?.setTitleAndHome(location.title, false)

                        // Content is reloaded right away so the screen reflects the new location
                        // without waiting for expiry.
                        forceRefresh()
                    }
                    1 -> {
                        // Option 1 does the reverse: it takes the app's current location,
                        // defaulting to id 0 when unset, and sends its systemID as the user's
                        // CAMPUS field.
                        location = LocationsStore.findLocationForID(SettingsStore.integerMap[IntegerSetting.LOCATION.key] ?: 0)
                        val fields = ArrayList<PersonEditField>()
                        val field = PersonEditField(PersonEditField.Type.CAMPUS, location.systemID.toString())
                        fields.add(field)
                        // The wait indicator is hidden in onLoaderSuccess or onLoaderFailed,
                        // whichever completes the ProfileUpdateRunnable.
                        waitShow("Updating profile...")
                        ProfileUpdateRunnable(0, user.peopleID, fields).execute(this)
                    }
                }
            }
        }
    }

    override fun onHeroClick(index: Int) {
        val image = HeroStore.getHomeImage(index)
        // A null image means nothing is stored at that index, so the tap is ignored.
        if (image != null)
            baseActivity?.processActionQueues(image.fragmentQueue)

    }

    //don't process a click if no message type is set
    override fun onMessageClick(index: Int) {
        val image = MessageStore.getMessage(index)
        // A message whose type is 0 or below has no action to run, so tapping it does nothing.
        if (image != null && image.type > 0)
            baseActivity?.processActionQueues(image.action.fragmentQueue)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_profile -> {
                baseActivity?.processActionQueue(QueueItemProfile())
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    /**
     * Makes the profile item visible every time the menu is prepared, whatever state it was
     * inflated in.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val mProfile = menu.findItem(R.id.action_profile)
        mProfile?.isVisible = true
    }

    override fun onRefresh() {
        // The spinner is stopped immediately rather than after loading finishes; progress then
        // shows only through the rebuilt views.
        srlHolder?.stopRefreshing()
        forceRefresh()
    }

    /*******************************************************
     * HeroFragment functions
     */

    private fun refresh() {

        // get the stores up to date
        //check the images
        if (HeroStore.imagesExpired())
            // Each store either reloads through a runnable, whose success rebuilds its view in
            // onLoaderSuccess, or, if still fresh, has its adapter rebuilt now from cached data.
            HeroImagesRefreshRunnable().execute(this)
        else
            updateHeroAdapter()

        //check the actions after the images
        if (HeroStore.actionsExpired())
            HeroActionsRefreshRunnable().execute(this)
        else
            updateActionAdapter()

        //do the messages
        if (MessageStore.expired())
            // Messages are loaded through MessagesLoader's completion callback rather than the
            // LoaderListener path.
            updateMessages()
        else
            updateMessagesAdapter()


        if (OptionsStore.expired())
            // Options have no view of their own here, so nothing is rebuilt afterwards.
            OptionsRunnable().execute(this)

        refreshProfilePic()
    }

    /**
     * There are three cases. A signed-in user with valid extended data shows that picture. A
     * signed-in user without it shows the cached USER_IMAGE setting, or else a placeholder while
     * the profile is fetched once. A signed-out user shows the cached image if one exists and
     * otherwise keeps the placeholder set in onCreateView.
     */
    private fun refreshProfilePic() {
        if (AuthorizationStore.hasUser()) {
            //get the user
            val user = AuthorizationStore.authorizedUser
            val personExtended = PeopleStore.getPersonExtended(user.peopleID)
            if (personExtended == null || !personExtended.isValid) {
                // The cached picture is a Base64 string with separate X and Y offsets; an offset
                // missing from the settings defaults to 0.
                val base64Encoded = SettingsStore.stringMap[StringSetting.USER_IMAGE.key] ?: ""
                if (base64Encoded.isNotEmpty()) {
                    val imageData: ByteArray
                    val imageX: Int
                    val imageY: Int

                    imageData = Base64.decode(base64Encoded, Base64.DEFAULT)
                    imageX = SettingsStore.integerMap[IntegerSetting.USER_IMAGE_X.key] ?: 0
                    imageY = SettingsStore.integerMap[IntegerSetting.USER_IMAGE_Y.key] ?: 0

                    civProfile?.setPicture(BitmapFactory.decodeByteArray(imageData, 0, imageData.size))
                    civProfile?.setPictureOffsets(imageX, imageY)

                } else {
                    civProfile?.setImageResource(R.drawable.vector_no_picture_home)
                    if (!fetchPersonExtendedHasBeenCalled) {
                        // onLoaderSuccess calls refreshProfilePic again when this completes. If
                        // the data is still missing, the flag set below keeps this from being
                        // requested a second time.
                        PersonExtendedRefreshRunnable(AuthorizationStore.authorizedUser.peopleID).execute(this)
                        fetchPersonExtendedHasBeenCalled = true
                    }
                }


            } else {
                // The stored bytes are shown first so there is a picture immediately, then
                // PictureUtil loads from the person's picture URL with the same offsets.
                val pictureData = personExtended.getPictureBytes()
                civProfile?.setPictureOffsets(personExtended.getPictureX(), personExtended.getPictureY())
                civProfile?.setPicture(BitmapFactory.decodeByteArray(pictureData, 0, pictureData.size))

                PictureUtil().setPicture(context!!, personExtended.getPictureUrl(), civProfile!!, personExtended.getPictureX(), personExtended.getPictureY())
            }
        } else {
            val base64Encoded = SettingsStore.stringMap[StringSetting.USER_IMAGE.key] ?: ""
            if (base64Encoded.isNotEmpty()) {
                val imageData: ByteArray
                val imageX: Int
                val imageY: Int

                imageData = Base64.decode(base64Encoded, Base64.DEFAULT)
                imageX = SettingsStore.integerMap[IntegerSetting.USER_IMAGE_X.key] ?: 0
                imageY = SettingsStore.integerMap[IntegerSetting.USER_IMAGE_Y.key] ?: 0

                civProfile?.setPicture(BitmapFactory.decodeByteArray(imageData, 0, imageData.size))
                civProfile?.setPictureOffsets(imageX, imageY)
            }
        }
    }


    //compare the location the app is set to with the church affiliation
    //and offer the user the option to change either
    private fun showLocationCheckDialog() {
        // The flag is cleared before comparing, so the check runs once per time the flag is set,
        // even when the locations match or no activity is attached.
        SettingsStore.booleanMap.put(BoolSetting.LOCATION_CHECK.key, false)
        BaseApplication.getContext()!!.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit().putBoolean(BoolSetting.LOCATION_CHECK.key, false).apply()

        val user = AuthorizationStore.authorizedUser
        var location = LocationsStore.findLocationForID(SettingsStore.integerMap[IntegerSetting.LOCATION.key] ?: 0)
        val affiliation = LocationsStore.findLocationForSystemID(user.campusID)

        // The dialog appears only when the app's location and the user's affiliated campus resolve
        // to different location ids. Both ids must be non-null.
        if (location.id!! != affiliation.id!!) {
            val act = activity
            if (act != null) {

                // Order matters: onDialogOptionSelected treats index 0 as updating the app, 1 as
                // updating the affiliation and 2 as doing nothing.
                val options = ArrayList<String>(3)
                options.add("Update App Location")
                options.add("Update Church Affiliation")
                options.add("Do Nothing")

                val dialog = OptionsDialog()
                dialog.title = "Location Update"
                dialog.message = getString(R.string.location_check, location.title, affiliation.title)
                dialog.setListener(this)
                dialog.options = options
                dialog.show(act.supportFragmentManager, "LocationUpdate")
            }
        }
    }

    private fun showQuickSignInDialog() {
        Log.d("HF", "called showquick")
        val act = activity
        if (act != null) {

            // The list order must match the index handling under the "QuickSignIn" tag in
            // onDialogOptionSelected, and it gains a phone option when SMS sign-in is enabled.
            val options = ArrayList<String>(2)
            if (!ProfileStore.settingsMobilePortal.showSMSsignin!!) {
                options.add(getString(R.string.quick_sign_in_login_with_email))
                options.add(getString(R.string.quick_sign_in_no_thanks))
            } else {
                options.add(getString(R.string.quick_sign_in_login_with_email))
                options.add(getString(R.string.quick_sign_in_login_with_phone))
                options.add(getString(R.string.quick_sign_in_no_thanks))
            }

            val dialog = OptionsDialog()
            dialog.setListener(this)
            dialog.title = getString(R.string.quick_sign_in)
            dialog.message = getString(R.string.quick_sign_in_text, getString(R.string.app_name))
            // The dialog cannot be dismissed by tapping outside it or pressing back, so the user
            // must pick one of the options.
            dialog.isCancelable = false
            dialog.options = options
            dialog.show(act.supportFragmentManager, "QuickSignIn")

        }
    }

    private fun updateActionAdapter() {
        // A new adapter is created on every call, so the grid always reflects HeroStore's current
        // actions.
        val aa = HeroActionAdapter(this)
        rvActions?.adapter = aa
    }

    private fun updateHeroAdapter() {
        // The dots are hidden only when there is exactly one image; for example, a count of 1
        // hides them and a count of 3 shows three dots.
        if (HeroStore.homeImageCount == 1)
            tlDots?.visibility = View.GONE
        else
            tlDots?.visibility = View.VISIBLE

        val adapter = HeroImageAdapter(this)
        vpHero?.adapter = adapter
        // Each rebuild returns the carousel to the first page with a smooth scroll.
        vpHero?.setCurrentItem(0, true)
    }

    private fun updateMessagesAdapter() {
        // Same rule as the hero dots: exactly one message hides the indicator, and any other count
        // shows it.
        if (MessageStore.count == 1)
            tlMessageDots?.visibility = View.GONE
        else
            tlMessageDots?.visibility = View.VISIBLE


        val adapter = HeroMessageAdapter(this)
        vpMessages?.adapter = adapter
        vpMessages?.setCurrentItem(0, true)
    }

    private fun updateMessages() {
        // Both callback arguments are ignored, so the adapter is rebuilt from whatever
        // MessageStore holds when the loader completes.
        MessagesLoader().execute(onComplete = { _, _ -> updateMessagesAdapter() })

    }

    /*******************************************************
     * LoaderListener functions
     */

    override fun onLoaderSuccess(request: LoaderRunnable) {
        // Called for every successful runnable, not only ProfileUpdateRunnable; only that one
        // shows the wait indicator here.
        waitHide()

        if (request is HeroImagesRefreshRunnable) {
            updateHeroAdapter()
        } else if (request is HeroActionsRefreshRunnable) {
            updateActionAdapter()
        } else if (request is ProfileUpdateRunnable) {
            SnackBarHelper.showNotification(view, getString(R.string.church_affiliation_updated))
        } else if (request is SettingsRunnable) {
            // Settings are fetched once in onCreate, so this first-login check runs after they
            // arrive. The login screen opens only if quick sign-in has not been requested, has not
            // been shown by this instance and is enabled for the app.
            val isFirstLogin = SettingsStore.booleanMap[BoolSetting.FIRST_LOGIN.key] ?: false
            if (isFirstLogin) {
                val quickLoginRequested = SettingsStore.booleanMap[BoolSetting.QUICK_SIGN_IN_REQUESTED.key] ?: false
                if (!quickLoginRequested && !showQuickSignInHasBeenCalled && App.isQuickSigninEnabled()) {
                    showQuickSignInHasBeenCalled = true
                    baseActivity?.showLogin()
                }
            }
        } else if (request is PersonExtendedRefreshRunnable) {
            //this is from the profile pic being missing
            refreshProfilePic()
        }
    }

    /**
     * Failure only hides the wait indicator; no view is rebuilt and nothing is retried here. The
     * next onResume calls refresh, which checks each store's expiry again.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }

    companion object {

        /**
         * Number of columns in the action tile grid built in onCreateView.
         */
        private const val HERO_COLUMN_COUNT = 2
    }
}
