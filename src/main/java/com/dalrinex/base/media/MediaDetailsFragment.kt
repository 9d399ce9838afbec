/*
 * Shows one media track's picture, playlist name, title, speaker, reference and date, with buttons
 * for its audio and video. Arguments pick the track either by indexes or by IDs, and updateDisplay
 * turns the IDs into indexes and keeps them for the buttons. When MediaStore has expired, onResume
 * refetches through MediaRunnable and updateDisplay runs from onLoaderSuccess; otherwise it runs
 * at once. The audio button queues the player with the indexes, and the video button opens the
 * track's video URL in another app or a Chrome tab.
 */
package com.dalrinex.base.media

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.ChromeTabHelper
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.CacheImageView
import com.dalrinex.base.media.queue.QueueItemMediaPlayer
import com.dalrinex.base.media.runnables.MediaRunnable
import com.dalrinex.base.media.stores.MediaStore

class MediaDetailsFragment : BaseFragment(), LoaderListener, View.OnClickListener {

    private var ivPicture: CacheImageView? = null
    private var tvLocation: TextView? = null
    private var tvTitle: TextView? = null
    private var tvSpeaker: TextView? = null
    private var tvReference: TextView? = null
    private var tvDate: TextView? = null
    private var bListenToAudio: Button? = null
    private var bWatchVideo: Button? = null
    /**
     * A value of -1 means not yet known; updateDisplay fills these from the IDs and stops while
     * either stays -1.
     */
    private var playlistIndex = -1
    private var trackIndex = -1
    /**
     * An ID counts only when it is above 0, so 0 means the argument was absent.
     */
    private var playlistID: Int = 0
    private var trackID: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* Pull arguments (if any) */
        val bundle = arguments
        // Each value keeps its default when there are no arguments or the key is missing, so a
        // missing MediaTrackIndex leaves trackIndex at -1.
        playlistIndex = bundle?.getInt("MediaPlaylistIndex", playlistIndex) ?: playlistIndex
        trackIndex = bundle?.getInt("MediaTrackIndex", trackIndex) ?: trackIndex
        playlistID = bundle?.getInt("MediaPlaylistID", playlistID) ?: playlistID
        trackID = bundle?.getInt("MediaTrackID", trackID) ?: trackID
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v: View = inflater.inflate(R.layout.fragment_media_details, container, false)

        ivPicture = v.findViewById(R.id.ivPicture) as CacheImageView?
        tvLocation = v.findViewById(R.id.tvLocation) as TextView?
        tvTitle = v.findViewById(R.id.tvTitle) as TextView?
        tvSpeaker = v.findViewById(R.id.tvSpeaker) as TextView?
        tvReference = v.findViewById(R.id.tvReference) as TextView?
        tvDate = v.findViewById(R.id.tvDate) as TextView?

        bListenToAudio = v.findViewById(R.id.bListenToAudio) as Button?
        bListenToAudio?.setOnClickListener(this)
        bWatchVideo = v.findViewById(R.id.bWatchVideo) as Button?
        bWatchVideo?.setOnClickListener(this)
        return v
    }

    override fun onResume() {
        super.onResume()

        /* Log */
        AnalyticsHelper.logScreenView("Media: Details")

        /* Check status */
        if (MediaStore.expired()) {
            // The views are filled in onLoaderSuccess once the fetch ends, and a failure only
            // hides the wait indicator.
            waitShow("Fetching media...")
            MediaRunnable().execute(this)
        } else
            updateDisplay()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Passes the indexes as they stand, which updateDisplay may have filled from the IDs.
            R.id.bListenToAudio -> baseActivity?.processActionQueue(QueueItemMediaPlayer(playlistIndex, trackIndex))
            R.id.bWatchVideo -> {
                val track = MediaStore.getTrackFromPlaylist(playlistIndex, trackIndex)
                if (track.hasVideoURL()) {
                    val vidIntent = Intent(Intent.ACTION_VIEW, Uri.parse(track.videoURL))
                    val act = activity
                    // Falls back to a Chrome tab when no activity is attached or no installed app
                    // handles the URL.
                    if (act != null && vidIntent.resolveActivity(act.packageManager) != null)
                        startActivity(vidIntent)
                    else
                        ChromeTabHelper.showInChromeTab(act, track.videoURL)
                }
            }
        }
    }

    fun updateDisplay() {
        // The lookup runs only while the index is unset, so an index from the arguments or an
        // earlier call is never replaced.
        if (playlistID > 0 && playlistIndex == -1)
            playlistIndex = MediaStore.getPlaylistForID(playlistID)
        // Returns before touching any view when no playlist index is known, so the layout stays as
        // inflated.
        if (playlistIndex == -1) return

        if (trackID > 0 && trackIndex == -1)
            trackIndex = MediaStore.getPlaylist(playlistIndex).getTrackForID(trackID)
        if (trackIndex == -1) return

        val track = MediaStore.getTrackFromPlaylist(playlistIndex, trackIndex)
        baseActivity?.setTitleAndHome(track.name, true)

        ivPicture?.setCacheFile(track.image)
        tvLocation?.setText(MediaStore.getPlaylist(playlistIndex).name)
        tvTitle?.setText(track.name)
        tvSpeaker?.setText(track.speaker)
        tvReference?.setText(track.reference)
        tvDate?.setText(DateTimeHelper.getLongDate(track.date))

        // Each button is shown only when the track has that kind of URL and is hidden otherwise.
        if (track.hasAudioURL())
            bListenToAudio?.visibility = View.VISIBLE
        else
            bListenToAudio?.visibility = View.GONE
        if (track.hasVideoURL())
            bWatchVideo?.visibility = View.VISIBLE
        else
            bWatchVideo?.visibility = View.GONE
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        // Results from other loaders only hide the wait indicator.
        if (request is MediaRunnable) updateDisplay()
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }
}
