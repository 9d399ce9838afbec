/*
 * Builds one ExoPlayer for spoken audio and registers itself as its listener. load, playPause and
 * seek drive the player. ExoPlayer's state, playing, seek and error events come back as
 * InterfaceListener calls.
 */
package com.dalrinex.base.media.services

import android.content.Context

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes

/**
 * Wraps the ExoPlayer of MediaService and turns its events into InterfaceListener callbacks, all on
 * the main thread. onEnded runs when a track has played to its end.
 */
class MediaServicePlayer(context: Context, private val onEnded: () -> Unit) : Player.Listener {

    interface InterfaceListener {
        fun onMediaLoading()
        fun onMediaPrepared()
        fun onMediaPlaying()
        fun onMediaPaused()
        fun onMediaSeekComplete()
        fun onMediaInfoUpdate(playing: Boolean, duration: Int, position: Int, fromService: Boolean)
    }

    var listener: InterfaceListener? = null

    // onMediaPrepared is sent once per loaded track
    private var prepared = false

    val player: SimpleExoPlayer = SimpleExoPlayer.Builder(context)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_SPEECH).build(), true)
        .setHandleAudioBecomingNoisy(true)
        .setWakeMode(C.WAKE_MODE_NETWORK)
        .build()

    init {
        player.addListener(this)
    }

    fun load(url: String) {
        // Reset so that the next STATE_READY, and only that one, sends onMediaPrepared; READY
        // recurs after every buffering or seek.
        prepared = false
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.play()
    }

    fun playPause() {
        // Uses playWhenReady rather than isPlaying, so a tap while buffering pauses instead of
        // asking to play again.
        if (player.playWhenReady) player.pause() else player.play()
    }

    fun seek(positionMs: Int) = player.seekTo(positionMs.toLong())

    /**
     * Playing as the user sees it: asked to play, with a track that has neither failed nor ended.
     */
    fun isPlaying(): Boolean = player.playWhenReady && player.playbackState != Player.STATE_IDLE && player.playbackState != Player.STATE_ENDED

    /**
     * The duration is C.TIME_UNSET, a negative value, until it is known; that shows here as 0.
     */
    fun duration(): Int = player.duration.coerceAtLeast(0).toInt()

    fun position(): Int = player.currentPosition.toInt()

    fun release() = player.release()

    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY && !prepared) {
            prepared = true
            listener?.onMediaPrepared()
        }
        if (state == Player.STATE_ENDED) onEnded()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) listener?.onMediaPlaying() else listener?.onMediaPaused()
    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            listener?.onMediaSeekComplete()
            // A seek within playing media may leave isPlaying unchanged, so no onIsPlayingChanged
            // follows; playing is therefore sent again here.
            if (player.isPlaying) listener?.onMediaPlaying()
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        // After an error the player goes idle, so isPlaying() above turns false as well.
        listener?.onMediaPaused()
    }
}
