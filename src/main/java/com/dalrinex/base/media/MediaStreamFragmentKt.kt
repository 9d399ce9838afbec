/*
 * Supplies a player event listener that writes each playback state change to the debug log;
 * MediaStreamFragment holds one instance, adding it when a player is built and removing it before
 * release.
 */
package com.dalrinex.base.media

import android.util.Log

import com.google.android.exoplayer2.Player

// Debug tag
private const val TAG = "MediaStreamFragment"

// Listener for player tracking
internal fun playbackStateListener() = object : Player.EventListener {

    override fun onPlaybackStateChanged(playbackState: Int) {

        // Labels are space-padded to one width so log lines align, and any state outside the four
        // known constants gets the unknown label.
        val stateString: String = when (playbackState) {
            Player.STATE_IDLE -> {
                "ExoPlayer.STATE_IDLE      -"
            }

            Player.STATE_BUFFERING -> {
                "ExoPlayer.STATE_BUFFERING -"
            }

            Player.STATE_READY -> {
                "ExoPlayer.STATE_READY     -"
            }

            Player.STATE_ENDED -> {
                "ExoPlayer.STATE_ENDED     -"
            }

            else -> {
                "UNKNOWN_STATE             -"
            }
        }

        // Log state change
        Log.d(TAG, "changed state to $stateString")
    }

}
