/*
 * Shows and controls playback of one playlist track through a bound MediaService. onResume starts
 * and binds the service, and onServiceConnected either refreshes the screen for the track already
 * loaded there or asks the service to load the requested playlist and track indexes; onPause
 * detaches the listener, stops the time handler and unbinds. Service callbacks move the controls
 * between three states: waiting, playing and paused. The trackTime flag is shared by the seek bar
 * callbacks and onMediaInfoUpdate, so that timed position updates do not move the thumb while the
 * user drags it.
 */
package com.dalrinex.base.media

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import android.content.Intent

import com.dalrinex.base.R
import com.dalrinex.base.core.cache.CacheFileRunnable
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.CacheImageView
import com.dalrinex.base.media.handlers.MediaTimeHandler
import com.dalrinex.base.media.services.MediaService
import com.dalrinex.base.media.services.MediaServicePlayer
import com.dalrinex.base.media.stores.MediaStore

/**
 * The fragment registers itself as the click, seek bar, time handler, loader and service listener,
 * so every callback below lands on this one instance.
 */
class MediaPlayerFragment : BaseFragment(), ServiceConnection, SeekBar.OnSeekBarChangeListener, View.OnClickListener,
    MediaTimeHandler.Listener, LoaderListener, MediaServicePlayer.InterfaceListener {

    private var mediaService: MediaService? = null

    private val mediaTimeHandler = MediaTimeHandler()

    /**
     * -1 stays the value when no argument is supplied; after a load, onMediaLoading replaces it
     * with the service's current indexes.
     */
    private var playlistIndex = -1
    private var trackIndex = -1
    /**
     * True unless the user is dragging the seek bar; only then may playback updates move the thumb
     * and position text.
     */
    private var trackTime = true

    private var tvPlayerTitle: TextView? = null
    private var tvPlayerSpeaker: TextView? = null
    private var tvReference: TextView? = null
    private var tvPlayerPosition: TextView? = null
    private var tvPlayerDuration: TextView? = null
    private var ivPlayerImage: CacheImageView? = null
    private var ivPreviousImage: CacheImageView? = null
    private var ivNextImage: CacheImageView? = null
    private var ivPreviousTrack: ImageView? = null
    private var ivNextTrack: ImageView? = null
    private var ivPlayPause: ImageView? = null
    private var skProgress: SeekBar? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mediaTimeHandler.setListener(this)

        // A missing arguments bundle or a missing key keeps the -1 default.
        playlistIndex = arguments?.getInt("MediaPlaylistIndex", playlistIndex) ?: playlistIndex
        trackIndex = arguments?.getInt("MediaTrackIndex", trackIndex) ?: trackIndex
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_media_player, container, false)

        tvPlayerTitle = view.findViewById(R.id.tvPlayerTitle)
        tvPlayerSpeaker = view.findViewById(R.id.tvPlayerSpeaker)
        tvReference = view.findViewById(R.id.tvReference)
        tvPlayerPosition = view.findViewById(R.id.tvPlayerPosition)
        tvPlayerDuration = view.findViewById(R.id.tvPlayerDuration)

        ivPlayerImage = view.findViewById(R.id.ivPlayerImage)
        ivPlayerImage?.setShowBorder()

        ivPreviousImage = view.findViewById(R.id.ivPreviousImage)
        ivPreviousImage?.setOnClickListener(this)
        ivPreviousImage?.setShowBorder()

        ivNextImage = view.findViewById(R.id.ivNextImage)
        ivNextImage?.setOnClickListener(this)
        ivNextImage?.setShowBorder()

        ivPreviousTrack = view.findViewById(R.id.ivPreviousTrack)
        ivPreviousTrack?.setOnClickListener(this)

        ivNextTrack = view.findViewById(R.id.ivNextTrack)
        ivNextTrack?.setOnClickListener(this)

        skProgress = view.findViewById(R.id.skProgress)
        skProgress?.setOnSeekBarChangeListener(this)

        ivPlayPause = view.findViewById(R.id.ivPlayPause)
        ivPlayPause?.setOnClickListener(this)
        // Play/pause stays disabled until a service callback calls setPlaying or setPaused.
        ivPlayPause?.setEnabled(false)

        // Starts in the waiting state with a spinning icon, because no service is bound yet.
        setWaiting()

        return view
    }

    public override fun onPause() {
        super.onPause()

        // The listener is cleared before unbinding so that service callbacks stop reaching this
        // fragment while it is paused.
        mediaService?.setMediaListener(null)
        mediaTimeHandler.setRunning(false)
        baseActivity?.unbindService(this)
    }

    public override fun onResume() {
        super.onResume()

        AnalyticsHelper.logScreenView("Media: Player")
        baseActivity?.setTitleAndHome("", true)

        val intent = Intent(activity, MediaService::class.java)
        // From API 26 a background app must use startForegroundService, and the service is then
        // expected to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= 26)
            activity?.startForegroundService(intent)
        else
            activity?.startService(intent)
        // This binding, made on each resume, is paired with unbindService in onPause.
        activity?.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.ivPlayPause -> {
                mediaService?.playerPlayPause()
            }
            R.id.ivPreviousImage,
            R.id.ivPreviousTrack -> {
                // Controls stay locked until the service reports the new track's state.
                setWaiting()
                mediaService?.playerPreviousTrack()
            }
            R.id.ivNextImage,
            R.id.ivNextTrack -> {
                setWaiting()
                mediaService?.playerNextTrack()
            }

        }
    }

    override fun onMediaLoading() {
        // The !! relies on callbacks arriving only while bound, since the listener is set in
        // onServiceConnected and cleared in onPause.
        playlistIndex = mediaService!!.getCurrentPlaylistIndex()
        trackIndex = mediaService!!.getCurrentTrackIndex()
        updateDisplay()
    }

    override fun onMediaPrepared() {
        // Asks the service to push its state back rather than reading it here.
        mediaService?.requestInterfaceUpdate()
    }

    override fun onMediaPlaying() {
        setPlaying()
    }

    override fun onMediaPaused() {
        setPaused()
    }

    override fun onMediaSeekComplete() {
        // The controls are re-enabled after a seek, and the position is read at once instead of
        // waiting for the next tick.
        setPaused()
        onMediaTimeUpdate()
    }

    override fun onMediaTimeUpdate() {

        mediaService?.let {
            val isPlaying = it.isPlaying()
            val duration = it.getCurrentDuration()
            val position = it.getCurrentPosition()
            // fromService is false, so polling refreshes only times and never changes the
            // play/pause state.
            onMediaInfoUpdate(isPlaying, duration, position, false)
        }
    }

    override fun onMediaInfoUpdate(playing: Boolean, duration: Int, position: Int, fromService: Boolean) {
        Log.i("MediaPlayerFragment", "onMediaInfoUpdate")
        tvPlayerDuration?.setText(DateTimeHelper.millisToTime(duration))
        // The bar's range is the duration in milliseconds, so progress equals the position; with a
        // duration of 180000, a progress of 90000 sits at the midpoint.
        skProgress?.max = duration

        // Skip position updates while the user is dragging the seek bar
        if (trackTime) {
            tvPlayerPosition?.setText(DateTimeHelper.millisToTime(position))
            skProgress?.progress = position
        }

        if (fromService) {
            // Only updates pushed by the service set the playing or paused state.
            when(playing) {
                true -> setPlaying()
                false -> setPaused()
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // This also fires for progress set by code, so the label follows both timed updates and
        // drags.
        tvPlayerPosition?.setText(DateTimeHelper.millisToTime(progress))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // From here, onMediaInfoUpdate stops overwriting the thumb position.
        trackTime = false
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The controls lock until onMediaSeekComplete reports that the seek has finished.
        setWaiting()
        mediaService?.playerTrackSeek(seekBar.progress)
        trackTime = true
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        mediaService = (service as MediaService.MediaServiceBinder).getService()
        mediaService?.setMediaListener(this)

        // If the service already holds the requested track, for example playlist 2, track 5 in
        // both, only the screen is refreshed; otherwise the service loads the track and
        // onMediaLoading follows.
        if (mediaService?.getCurrentPlaylistIndex() == playlistIndex && mediaService?.getCurrentTrackIndex() == trackIndex) {
            mediaService?.requestInterfaceUpdate()
            updateDisplay()
        } else {
            mediaService?.playerLoadTrack(playlistIndex, trackIndex)
        }
    }

    /**
     * Null disables every mediaService?. call until a new binding arrives.
     */
    override fun onServiceDisconnected(name: ComponentName) { mediaService = null }

    override fun onBindingDied(name: ComponentName) { mediaService = null }

    /**
     * Stops the time handler and shows the play icon; the controls become usable.
     */
    private fun setPaused() {
        mediaTimeHandler.setRunning(false)

        ivPlayPause?.setEnabled(true)
        // Clearing the animation stops the rotation that setWaiting started.
        ivPlayPause?.animation = null
        ivPlayPause?.setBackgroundResource(R.drawable.vector_player_play)

        ivNextTrack?.setEnabled(true)
        ivPreviousTrack?.setEnabled(true)
        skProgress?.setEnabled(true)
    }

    /**
     * Same as setPaused, but the time handler keeps running and the icon becomes pause.
     */
    private fun setPlaying() {
        mediaTimeHandler.setRunning(true)

        ivPlayPause?.setEnabled(true)
        ivPlayPause?.animation = null
        ivPlayPause?.setBackgroundResource(R.drawable.vector_player_pause)

        ivNextTrack?.setEnabled(true)
        ivPreviousTrack?.setEnabled(true)
        skProgress?.setEnabled(true)
    }

    /**
     * Locks every control and spins the play/pause icon while a load, track change or seek is
     * pending.
     */
    private fun setWaiting() {
        mediaTimeHandler.setRunning(false)

        ivPlayPause?.setEnabled(false)
        ivPlayPause?.setBackgroundResource(R.drawable.vector_player_waiting_animation)

        ivNextTrack?.setEnabled(false)
        ivPreviousTrack?.setEnabled(false)
        skProgress?.setEnabled(false)

        // The icon rotates about its own center, one full turn every 500 ms, until setPaused or
        // setPlaying clears the animation.
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = Animation.INFINITE
        rotate.duration = 500
        ivPlayPause?.startAnimation(rotate)
    }

    private fun updateDisplay() {
        // Reads track data from MediaStore using the indexes stored on this fragment, so callers
        // must set them first.
        val trackFromPlaylist = MediaStore.getTrackFromPlaylist(playlistIndex, trackIndex)
        val imageCacheFile = trackFromPlaylist.getImage()

        tvPlayerTitle?.text = trackFromPlaylist.getName()
        tvPlayerSpeaker?.text = trackFromPlaylist.getSpeaker()
        tvReference?.text = trackFromPlaylist.getReference()
        // Both times show zeros until the next info update brings real values.
        tvPlayerPosition?.setText(R.string.time_zeros)
        tvPlayerDuration?.setText(R.string.time_zeros)

        ivPlayerImage?.setCacheFile(imageCacheFile)

        // The neighbour thumbnails use the indexes that MediaStore returns for the previous and
        // next track in the same playlist.
        val previousTrackNow = MediaStore.getPlaylistPreviousIndex(playlistIndex, trackIndex)
        val trackFromPlaylistPrevious = MediaStore.getTrackFromPlaylist(playlistIndex, previousTrackNow)
        ivPreviousImage?.setCacheFile(trackFromPlaylistPrevious.getImage())

        val nextTrackNow = MediaStore.getPlaylistNextIndex(playlistIndex, trackIndex)
        val trackFromPlaylistNext = MediaStore.getTrackFromPlaylist(playlistIndex, nextTrackNow)
        ivNextImage?.setCacheFile(trackFromPlaylistNext.getImage())
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        // Only cache file loads that carry a Bitmap are shown, fading in over 50 ms on the main
        // image.
        if (request is CacheFileRunnable) {
            val contentAction = request.getContentAction()
            val bitmap = contentAction?.getObject()
            if (bitmap is Bitmap) {
                val fadeAnimation = AlphaAnimation(0f, 1f)
                fadeAnimation.interpolator = AccelerateInterpolator()
                fadeAnimation.duration = 50
                ivPlayerImage?.setAnimation(fadeAnimation)
                ivPlayerImage?.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * On failure the image view is left as it was.
     */
    override fun onLoaderFailed(request: LoaderRunnable) { }
}
