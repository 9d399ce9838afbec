/*
 * Owns a MediaServicePlayer and the current playlist and track indexes, and is driven in two ways.
 * A bound client calls the player* methods through MediaServiceBinder. The notification's buttons
 * send start commands that onStartCommand maps to the same methods. Each change rebuilds the
 * notification. When a track ends, the player calls back into playerNextTrack, so playback moves
 * on through the playlist.
 */
package com.dalrinex.base.media.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.dalrinex.base.MainActivity
import com.dalrinex.base.R
import com.dalrinex.base.media.stores.MediaStore

/**
 * Plays the audio of MediaStore tracks in the foreground, with a notification that reopens the
 * item. Started (with startForegroundService) and bound by MediaPlayerFragment.
 */
class MediaService : Service() {

    companion object {
        private const val CHANNEL = "media"
        private const val ACTION_PLAY_PAUSE = "MediaPlayPause"
        private const val ACTION_PREVIOUS = "MediaPrevious"
        private const val ACTION_NEXT = "MediaNext"
    }

    inner class MediaServiceBinder : Binder() {
        fun getService(): MediaService = this@MediaService
    }

    private lateinit var player: MediaServicePlayer

    // -1 until a track is loaded, so the first bind always loads the requested one
    private var playlistIndex = -1
    private var trackIndex = -1

    override fun onCreate() {
        super.onCreate()
        // The end-of-track callback loads the next track; after the last track that is index 0, so
        // the playlist repeats.
        player = MediaServicePlayer(this) { playerNextTrack() }
    }

    override fun onBind(intent: Intent): IBinder = MediaServiceBinder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PLAY_PAUSE -> playerPlayPause()
            ACTION_PREVIOUS -> playerPreviousTrack()
            ACTION_NEXT -> playerNextTrack()
        }
        // A start carrying MediaCloseIfNotPlaying stops the service when nothing is playing. Any
        // other start, including a notification button press, rebuilds the notification.
        if (intent?.getBooleanExtra("MediaCloseIfNotPlaying", false) == true && !isPlaying()) {
            stopForeground(true)
            stopSelf()
        } else {
            updateNotification()
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }

    fun setMediaListener(listener: MediaServicePlayer.InterfaceListener?) {
        player.listener = listener
    }

    fun playerLoadTrack(playlistIndex: Int, trackIndex: Int) {
        // The indexes are stored before loading, so the notification and the getCurrent* methods
        // describe the new track at once. Bad indexes load an empty track's address.
        this.playlistIndex = playlistIndex
        this.trackIndex = trackIndex
        player.listener?.onMediaLoading()
        player.load(MediaStore.getTrackFromPlaylist(playlistIndex, trackIndex).getAudioURL())
        updateNotification()
    }

    fun playerPlayPause() {
        player.playPause()
        updateNotification()
    }

    /**
     * Both wrap. In a 5-track playlist, previous from track 0 loads track 4, and next from track 4
     * loads track 0.
     */
    fun playerPreviousTrack() = playerLoadTrack(playlistIndex, MediaStore.getPlaylistPreviousIndex(playlistIndex, trackIndex))

    fun playerNextTrack() = playerLoadTrack(playlistIndex, MediaStore.getPlaylistNextIndex(playlistIndex, trackIndex))

    fun playerTrackSeek(positionMs: Int) = player.seek(positionMs)

    fun requestInterfaceUpdate() {
        player.listener?.onMediaInfoUpdate(isPlaying(), getCurrentDuration(), getCurrentPosition(), true)
    }

    fun isPlaying(): Boolean = player.isPlaying()

    fun getCurrentDuration(): Int = player.duration()

    fun getCurrentPosition(): Int = player.position()

    fun getCurrentPlaylistIndex(): Int = playlistIndex

    fun getCurrentTrackIndex(): Int = trackIndex

    /**
     * Also keeps the service in the foreground, as every startForegroundService requires.
     */
    private fun updateNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists makes no second channel, so this can run
            // on every update.
            getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.media_channel), NotificationManager.IMPORTANCE_LOW))
        }
        // Before any load both indexes are -1, so this is an empty track with an empty title and
        // speaker.
        val track = MediaStore.getTrackFromPlaylist(playlistIndex, trackIndex)
        // SINGLE_TOP delivers this intent to a MainActivity already on top instead of starting
        // another one. The extras tell it which item to reopen.
        val open = Intent(this, MainActivity::class.java)
            .putExtra("MediaFromNotification", true)
            .putExtra("MediaPlaylistIndex", playlistIndex)
            .putExtra("MediaTrackIndex", trackIndex)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.vector_player_play)
            .setContentTitle(track.getName())
            .setContentText(track.getSpeaker())
            .setOngoing(isPlaying())
            .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .addAction(R.drawable.vector_player_previous, getString(R.string.media_previous), command(ACTION_PREVIOUS))
            .addAction(if (isPlaying()) R.drawable.vector_player_pause else R.drawable.vector_player_play, getString(R.string.media_play_pause), command(ACTION_PLAY_PAUSE))
            .addAction(R.drawable.vector_player_next, getString(R.string.media_next), command(ACTION_NEXT))
            .build()
        // The fixed id 1 makes each call replace the same notification.
        startForeground(1, notification)
    }

    private fun command(action: String): PendingIntent =
        PendingIntent.getService(this, action.hashCode(), Intent(this, MediaService::class.java).setAction(action), PendingIntent.FLAG_IMMUTABLE)
}
