package com.dalrinex.base.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.CacheImageView
import com.dalrinex.base.media.adapters.MediaTracksAdapter
import com.dalrinex.base.media.queue.QueueItemMedia
import com.dalrinex.base.media.runnables.MediaRunnable
import com.dalrinex.base.media.stores.MediaStore

/**
 * Shows the tracks of one playlist, chosen either by index or by ID from the arguments.
 */
class MediaTracksFragment : BaseFragment(), MediaTracksAdapter.MediaTracksAdapterListener, LoaderListener {

    // Master list of media tracks
    private var adapter: MediaTracksAdapter? = null

    // Index of related playlist
    private var playlistIndex = -1
    /**
     * An ID of 0 or less means no ID was supplied; the index is then used as given.
     */
    private var playlistID = 0

    // Picture of current playlist
    private var ivPicture: CacheImageView? = null

    // Fragment created
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Load arguments
        playlistIndex = arguments?.getInt("MediaPlaylistIndex", playlistIndex) ?: playlistIndex
        // An index of -1 means unset and is resolved from the ID once media is loaded.
        playlistID = arguments?.getInt("MediaPlaylistID", playlistID) ?: playlistID
   }

    // Create fragment view
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Create view from layout
        val rootView = inflater.inflate(R.layout.fragment_media_tracks, container, false)

        // Setup media list layout manager
        val layoutManager = LinearLayoutManager(activity)

        // Link picture view
        ivPicture = rootView.findViewById(R.id.ivPicture)

        // Setup media list adapter
        adapter = MediaTracksAdapter(this, playlistIndex)

        // Initialize media list recycler view
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.rvMediaTrackList)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(DividerItemDecoration(activity, 1))

        // Return newly created view
        return rootView
    }

    // Fragment resumed
    override fun onResume() {
        super.onResume()

        // Log event
        AnalyticsHelper.logScreenView("Media: Tracks")

        // need to load media?
        if (MediaStore.expired()) {
            waitShow( "Fetching media...")
            MediaRunnable().execute(this)
        }

        // Just update display
        else {
            updateDisplay()
        }
    }

    // Handle track selection
    override fun onTrackClick(trackIndex: Int) {
        baseActivity?.processActionQueue(QueueItemMedia(playlistIndex, trackIndex))
    }

    // Update display with media playlist data
    private fun updateDisplay() {

        // Resolve playlist index from ID if needed
        if (playlistID > 0 && playlistIndex == -1) {
            // Resolution waits for the store to be loaded, so it happens in updateDisplay and not
            // in onCreate.
            playlistIndex = MediaStore.getPlaylistForID(playlistID)
        }
        // Still -1 means neither argument identified a playlist, so nothing is displayed.
        if (playlistIndex == -1) {
            return
        }

        // Grab playlist
        val activity = baseActivity
        activity?.let {
            val playlist = MediaStore.getPlaylist(playlistIndex)
            activity.setTitleAndHome(playlist.name, true)
        }

        // Setup adapter reference
        adapter?.setPlaylistIndex(playlistIndex)
        adapter?.notifyDataSetChanged()

        // Update picture in detail view
        ivPicture?.apply {
            val playlist = MediaStore.getPlaylist(playlistIndex)
            setCacheFile(playlist.image)
        }

    }

    // Handle loader success
    override fun onLoaderSuccess(request: LoaderRunnable) {

        waitHide()

        when (request) {

            is MediaRunnable -> {
                // Runs after a reload so the ID can be resolved against the fresh store.
                updateDisplay()
            }
        }
    }

    // Handle loader failure
    override fun onLoaderFailed(request: LoaderRunnable) {
        // On failure the display is not updated, and the list stays as created.
        waitHide()
    }

}
