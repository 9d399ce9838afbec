/*
 * Tests the media section: finding a sermon through playlists and tracks, opening its video,
 * playing audio through a bound MediaService, and live streams. openItem walks from playlists to
 * tracks to details and checks that details was pushed exactly one level deeper. The background
 * test builds the service itself and registers its binder, so the screens and the test drive the
 * same instance.
 */
package com.dalrinex.base.media

import android.content.ComponentName
import android.content.Intent
import com.dalrinex.base.AppTest
import com.dalrinex.base.R
import com.dalrinex.base.media.queue.QueueItemMedia
import com.dalrinex.base.media.queue.QueueItemMediaStreaming
import com.dalrinex.base.media.services.MediaService
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.MimeTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Media jobs: playlists, tracks, an item and its video, listening through MediaService, live streams. */
class MediaTest : AppTest() {

    private fun openItem(playlist: String, track: String) {
        activity.processActionQueue(QueueItemMedia())
        top<MediaPlaylistFragment>()
        waitFor { shows(playlist) }
        clickText(playlist)
        top<MediaTracksFragment>()
        waitFor { shows(track) }
        // The depth is read before the tap, so the assertion shows a single push and not a
        // replaced screen.
        val depth = activity.supportFragmentManager.backStackEntryCount
        clickText(track)
        top<MediaDetailsFragment>()
        assertEquals(depth + 1, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun itemIsFoundAndItsVideoOpened() {
        openItem("Faith Series", "Faith That Works")
        waitFor { shows("James 2:14-26") && shows("Pastor John Smith") }
        click(R.id.bWatchVideo)
        // The watch button hands the video file's address to an outside player.
        assertEquals("https://app.vendor.example/media/sermon-111.mp4", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun itemIsPlayedInTheBackgroundAndStops() {
        val service = Robolectric.buildService(MediaService::class.java).create().get()
        // Makes binding to MediaService return this instance's binder, so the player screen
        // controls the service the test inspects.
        shadowOf(activity.application).setComponentNameAndServiceForBindService(ComponentName(activity, MediaService::class.java), service.onBind(Intent()))
        openItem("Faith Series", "Faith Under Fire")
        click(R.id.bListenToAudio)
        top<MediaPlayerFragment>()
        // Faith Under Fire plays at index 1, and the foreground notification shows its title.
        waitFor { service.getCurrentTrackIndex() == 1 && shows("Daniel 3") }
        assertEquals("Faith Under Fire", shadowOf(service).lastForegroundNotification.extras.getString("android.title"))
        service.playerNextTrack()
        waitFor { shows("Faith and Doubt") }
        // The pause call is guarded by isPlaying, so it only runs while playback is on.
        if (service.isPlaying()) service.playerPlayPause()
        assertFalse(service.isPlaying())
        // With playback paused, the MediaCloseIfNotPlaying extra must make the service stop
        // itself.
        service.onStartCommand(Intent().putExtra("MediaCloseIfNotPlaying", true), 0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun liveStreamPlaysOrWarns() {
        // A blank address brings a warning instead of the player.
        activity.processActionQueue(QueueItemMediaStreaming("Live", " "))
        waitFor { shows("No data received") }
        val url = "https://app.vendor.example/media/live-121.m3u8"
        activity.processActionQueue(QueueItemMediaStreaming("Live", url))
        top<MediaStreamFragment>()
        // The player is prepared with the HLS mime type, so it reads the address as a playlist.
        val item = view<PlayerView>(R.id.video_view).player!!.currentMediaItem!!.playbackProperties!!
        assertEquals(url, item.uri.toString())
        assertEquals(MimeTypes.APPLICATION_M3U8, item.mimeType)
        // Reads the playlist and fetches its first .wav segment relative to the playlist's folder,
        // which shows that the segments are served too.
        val segment = URL(url).readText().lines().first { it.endsWith(".wav") }
        assertEquals(200, (URL(url.substringBeforeLast('/') + "/" + segment).openConnection() as HttpURLConnection).responseCode)
    }
}
