/*
 * The main screen. It sets up helpers, caches and stores, picks the first screen from saved
 * settings, and starts a settings load. When that load succeeds or fails, the intent that launched
 * the activity is routed. Later intents go straight to the same routing through onNewIntent. While
 * resumed, cloud messages are passed to the top fragment. On destroy, the media service is asked
 * to close if nothing is playing.
 */
package com.dalrinex.base

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.cache.CacheFileExternal
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.stores.ImageCacheStore
import com.dalrinex.base.custom.queue.QueueItemCustomURLWeakAuth
import com.dalrinex.base.hero.queue.QueueItemHeroLanding
import com.dalrinex.base.locations.queue.QueueItemLocationSelect
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.media.queue.QueueItemMedia
import com.dalrinex.base.media.services.MediaService
import com.dalrinex.base.messages.objects.CloudMessage
import com.dalrinex.base.messages.observers.CloudMessageObserver
import com.dalrinex.base.profile.queue.QueueItemProfileFreeApp
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.sermon.store.SermonStore
import com.dalrinex.base.server.queue.QueueItemServer
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.runnables.SettingsRunnable
import com.dalrinex.base.settings.stores.SettingsStore
import com.dalrinex.base.tasks.queue.QueueItemTaskDetails
import com.dalrinex.base.tasksv2.store.TaskNotesStore
import java.util.Observable
import java.util.Observer

/**
 * The activity listens for itself: it observes cloud messages and loader results, and it handles
 * Google API connection failures. Dialog cancellation is accepted but ignored.
 */
class MainActivity : BaseActivity(), Observer, LoaderListener, DialogInterface.OnCancelListener, GoogleApiClient.OnConnectionFailedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        DateTimeHelper.initialize()
        Common.initialize()

        ImageCacheStore.initialize(this)
        CacheFileExternal.initialize(this)

        supportActionBar?.apply {
            elevation = 0f
            setLogo(R.drawable.base_action_bar_logo)
            setDisplayShowTitleEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // Settings must be loaded here because every SettingsStore read below, including the
        // rebranding and server checks, depends on them.
        SettingsStore.load()

        ProfileStore.initialize(this)
        SermonStore.initialize(this)
        TaskNotesStore.initialize(this)
        AuthorizationStore.load()

        // In a build that is not rebranded, a blank SERVERRESET clears SERVER. For example,
        // SERVERRESET "" sets SERVER to "", so the empty check below queues server selection.
        if (!SettingsStore.isRebranded()) {
            if (SettingsStore[StringSetting.SERVERRESET].isEmpty()) {
                SettingsStore[StringSetting.SERVER] = ""
            }
        }

        // The first screen is queued only when there is no saved state, so a recreated activity
        // does not push a second starting screen.
        if (savedInstanceState == null) {

            if (SettingsStore.isRebranded()) {
                // A LOCATION above zero opens hero landing. Zero or a negative value shows
                // location selection.
                if (SettingsStore[IntegerSetting.LOCATION].toInt() > 0) {
                    processActionQueue(QueueItemHeroLanding(addFragment = true, clearStack = false))
                } else {
                    processActionQueue(QueueItemLocationSelect(initialFragment = true))
                }
            } else {
                if (SettingsStore[StringSetting.SERVER].isEmpty()) {
                    processActionQueue(QueueItemServer(initialFragment = true))
                } else {
                    if (SettingsStore.isWebCheckin()) {
                        // The check-in page opens with an empty first argument, at the store URL
                        // plus "/checkin?fullscreen=true".
                        processActionQueue(QueueItemCustomURLWeakAuth("", SettingsStore.getUrl() + "/checkin?fullscreen=true", false))
                    } else {
                        processActionQueue(QueueItemProfileFreeApp())
                    }
                }
            }
        }

        // Runs after the initial screen is queued; on a fresh start its completion triggers
        // onLoaderSuccess or onLoaderFailed, which then handle the launch intent.
        val getAndLoadAppSettings = SettingsRunnable()
        // The activity is passed as the listener only on a fresh start. On recreation no listener
        // is given.
        getAndLoadAppSettings.execute(if (savedInstanceState == null) this else null)
    }

    override fun onResume() {
        super.onResume()
        // Registering here and removing in onPause means cloud messages reach the activity only
        // between resume and pause.
        CloudMessageObserver.instance().addObserver(this)
    }

    override fun onPause() {
        super.onPause()
        CloudMessageObserver.instance().deleteObserver(this)
    }

    /**
     * The checks run in a fixed order: launcher, then browsable URL, then "link" extra, then media
     * notification, then notification type, then deep link. For example, a launcher intent that
     * carries a "link" extra skips the first return and is matched as a link with fromLink false.
     */
    private fun handleIntent(intent: Intent?) {

        if (intent == null) {
            return
        }

        val isLauncher = intent.categories != null && intent.categories.contains(Intent.CATEGORY_LAUNCHER)
        val isBrowsable = intent.categories != null && intent.categories.contains(Intent.CATEGORY_BROWSABLE)
        val hasAppUrl = intent.data != null
        val hasDataExtras = intent.extras != null
        val hasDataExtraLink = intent.extras?.containsKey("link") == true

        // A plain launcher start has nothing to route.
        if (isLauncher && !hasDataExtraLink) {
            return
        }

        if (isBrowsable && hasAppUrl) {
            parseIntentAndMatchBaseDeepLink(intent)
            return
        }

        if (hasDataExtraLink) {
            // A missing or null value falls back to an empty string before matching.
            val link = intent.extras!!.getString("link", "")
            BaseDeepLink.match(link, fromLink = false).process(this)
            return
        }

        if (hasDataExtras) {

            if (intent.hasExtra("MediaFromNotification")) {
                val index = intent.extras!!.getInt("MediaPlaylistIndex")
                val track = intent.extras!!.getInt("MediaTrackIndex")
                processActionQueue(QueueItemMedia(index, track))
                return
            }

            if (intent.hasExtra("NotificationType")) {
                val type = intent.getIntExtra("NotificationType", 0)
                val id = intent.getIntExtra("NotificationID", 0)
                // Only type 1 is acted on. There is no return here, so deep-link parsing still
                // runs, and it stops early when the intent has no data.
                if (type == 1) processActionQueue(QueueItemTaskDetails(id))
            }

            parseIntentAndMatchBaseDeepLink(intent)
        }
    }

    /**
     * The method returns without action when data, host or path is missing. It matches the path
     * only when the host equals the deep_link string resource.
     */
    fun parseIntentAndMatchBaseDeepLink(intent: Intent) {

        val data = intent.data ?: return

        val host = data.host ?: return

        val path = data.path ?: return

        if (host == getString(R.string.deep_link)) {
            BaseDeepLink.match(path, fromLink = true).process(this)
        }
    }

    override fun onBackPressed() {
        // The top fragment sees the back press before the default handling pops or finishes.
        topFragment?.onBackPressed()
        super.onBackPressed()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

        val errorCode = connectionResult.errorCode

        // A missing permission starts Google's resolution flow, using the error code as the
        // request code. A send failure shows a warning instead of a dialog.
        if (errorCode == ConnectionResult.SERVICE_MISSING_PERMISSION) {
            try {
                connectionResult.startResolutionForResult(this, errorCode)
            } catch (ex: IntentSender.SendIntentException) {
                ex.printStackTrace()
                SnackBarHelper.showWarning(findViewById(R.id.llMainLayout), "Google services resolution failed, notifications disabled!")
            }

        } else if (errorCode == ConnectionResult.SERVICE_INVALID) {
            SnackBarHelper.showWarning(findViewById(R.id.llMainLayout), "Google services error, notifications disabled!")
        } else {
            // Other codes get Google's standard error dialog with request code 1. getErrorDialog
            // can return null, hence the safe call.
            val dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, 1)
            dialog?.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service receives a close request that applies only if nothing is playing, so
        // playback can outlive the activity.
        val intent = Intent(applicationContext, MediaService::class.java)
        intent.putExtra("MediaCloseIfNotPlaying", true)
        applicationContext.startService(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The activity pops back to the home screen itself, and returning false reports that no up
        // navigation was performed.
        popToHome()
        return false
    }

    override fun update(observable: Observable, data: Any) {
        // Non-null data of any other type than CloudMessage throws a ClassCastException here.
        topFragment?.onCloudMessage(data as CloudMessage)
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        // Success and failure both route the launch intent, so deep links still open when the
        // settings fail to load.
        handleIntent(intent)
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        handleIntent(intent)
    }

    override fun onCancel(dialog: DialogInterface) {
        // Nothing to do when a dialog is cancelled.
    }
}
