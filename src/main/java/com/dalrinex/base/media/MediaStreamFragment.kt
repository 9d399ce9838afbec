package com.dalrinex.base.media

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment

/**
 * Player lifecycle follows the SDK split: above 23 the player lives from onStart to onStop, at 23
 * and below from onResume to onPause.
 */
class MediaStreamFragment : BaseFragment() {

    // Media player
    private var player: SimpleExoPlayer? = null

    // Video display
    private var playerView: PlayerView? = null

    // Player listener
    private val playbackStateListener: Player.EventListener = playbackStateListener()

    // Media parameters
    private var streamType: String = ""
    private var streamLink: String = ""

    // Playback parameters
    private var playWhenReady = true
    /**
     * These three fields survive releasePlayer so a rebuilt player resumes at the same window,
     * position and play state.
     */
    private var currentWindow = 0
    private var playbackPosition = 0L

    // Fragment created
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Load arguments
        streamType= arguments?.getString("StreamType", streamType) ?: streamType
        // Missing arguments leave both values empty; an empty stream type gives an empty MIME type
        // below.
        streamLink = arguments?.getString("StreamLink", streamLink) ?: streamLink
    }

    // Create fragment view
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate layout
        val rootView: View = inflater.inflate(R.layout.fragment_media_streaming, container, false)

        // Initialize player view
        playerView = rootView.findViewById(R.id.video_view)

        return rootView
    }

    // Fragment started
    public override fun onStart() {
        super.onStart()

        // Setup player
        if (Util.SDK_INT > 23) {
            // Above SDK 23 the player is built in onStart so playback is visible in multi-window
            // mode before resume.
            initializePlayer()
        }
    }

    // Fragment resumed
    public override fun onResume() {
        super.onResume()

        // Set screen orientation to detect sensor
        baseActivity?.setPhoneOrientationToDetectSensor()

        // Resume player
        if (Util.SDK_INT <= 23 || player == null) {
            // The null check also rebuilds the player when onStart skipped creation or it was
            // released earlier.
            initializePlayer()
        }
    }

    // Fragment paused
    public override fun onPause() {
        super.onPause()
        baseActivity?.setPhoneOrientationToPortrait()

        // Release player
        if (Util.SDK_INT <= 23) {
            // At SDK 23 and below, release early in onPause because onStop is not guaranteed to
            // run promptly.
            releasePlayer()
        }
    }

    // Fragment stopped
    public override fun onStop() {
        super.onStop()

        // Release player
        if (Util.SDK_INT > 23) {
            // Above SDK 23 release waits for onStop, matching creation in onStart.
            releasePlayer()
        }
    }

    /** Create player with media source and display in view  */
    private fun initializePlayer() {

        val context = requireContext()

        /** Create track selector limited to SD video  */
        val trackSelector = DefaultTrackSelector(context)
                .apply {
                    // Caps video tracks at standard definition whatever the stream offers.
                    setParameters(buildUponParameters().setMaxVideoSizeSd())
                }
        // Unknown types map to an empty MIME type, leaving the player to infer the format from the
        // URI.
        val mimeType = when (streamType) {
            "raw" -> MimeTypes.APPLICATION_MP4
            "dash" -> MimeTypes.APPLICATION_MPD
            "hls" -> MimeTypes.APPLICATION_M3U8
            else -> ""
        }

        player = SimpleExoPlayer.Builder(requireContext())
                .setTrackSelector(trackSelector)
                .build()


        playerView?.player = player


        /** Build the media item.  */
        val mediaItem =  MediaItem.Builder()
                .setUri(streamLink)
                .setMimeType(mimeType)
                .build()

        /** Set the media item to be played.   */
        player?.setMediaItem(mediaItem)


        player?.apply {

            /** Ready the player to play when the media data is loaded.  */
            playWhenReady = this@MediaStreamFragment.playWhenReady
            // Restores the saved position; on first start this is window 0 at position 0.
            seekTo(currentWindow, playbackPosition)

            /** Attach listener for logging playback state changes.  */
            addListener(playbackStateListener)

            /** Prepare the player to load the source.  */
            prepare()

        }
    }


    // Release active player
    private fun releasePlayer() {

        player?.let { exoPlayer ->

            // Save playback position
            playbackPosition = exoPlayer.currentPosition
            // Saved before release because the player cannot be queried afterwards.
            currentWindow = exoPlayer.currentWindowIndex
            playWhenReady = exoPlayer.playWhenReady

            // Detach listener
            exoPlayer.removeListener(playbackStateListener)

            // Release player
            exoPlayer.release()
        }
        // Cleared so the next onResume sees null and builds a new player.
        player = null
    }

    // Hide system UI
    @SuppressLint("InlinedApi")
    private fun hideSystemUi() {
        playerView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

}
