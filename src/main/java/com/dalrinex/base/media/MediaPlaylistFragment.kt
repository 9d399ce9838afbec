package com.dalrinex.base.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dalrinex.base.R
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.hero.adapters.HeroImageAdapter
import com.dalrinex.base.hero.objects.Action
import com.dalrinex.base.hero.stores.HeroStore
import com.dalrinex.base.media.adapters.MediaImageAdapter
import com.dalrinex.base.media.adapters.MediaPlaylistsAdapter
import com.dalrinex.base.media.queue.QueueItemMedia
import com.dalrinex.base.media.runnables.MediaRunnable
import com.dalrinex.base.media.stores.MediaStore

/**
 * Fragment listens for its own loader results and for clicks from both the playlist list and the
 * hero pager.
 */
class MediaPlaylistFragment : BaseFragment(), LoaderListener, MediaPlaylistsAdapter.MediaAdapterListener,
    HeroImageAdapter.OnClickListener {

    // Location of the dots beneath the hero image
    private var tlDots: TabLayout? = null

    // Master list of media playlists
    private var adapter: MediaPlaylistsAdapter? = null

    // Create fragment view
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Create view from layout
        val rootView: View = inflater.inflate(R.layout.fragment_media_playlists, container, false)

        // Setup media list layout manager
        val layoutManager = LinearLayoutManager(activity)

        // Setup hero image view pager
        val vpHero: ViewPager = rootView.findViewById(R.id.vpHero)
        vpHero.adapter = MediaImageAdapter(this)
        tlDots = rootView.findViewById(R.id.tlDots)
        // Dots are bound to the pager so each page gets one tab; onResume hides them when there is
        // a single image.
        tlDots?.setupWithViewPager(vpHero)

        // Setup media list adapter
        adapter = MediaPlaylistsAdapter(this)

        // Initialize media list recycler view
        val recyclerView: RecyclerView = rootView.findViewById(R.id.rvMediaList)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter is attached before data exists; it is refreshed through notifyDataSetChanged
        // once the media loader succeeds.
        recyclerView.addItemDecoration(DividerItemDecoration(activity, 1))

        // Return newly created view
        return rootView
    }

    // Fragment resumed
    override fun onResume() {
        super.onResume()

        // Log event and set action bar title
        AnalyticsHelper.logScreenView("Media: Playlists")
        baseActivity?.setTitleAndHome("Media", true)

        // need to load media?
        if (MediaStore.expired()) {

            // The wait indicator shown here must be hidden in both loader callbacks, or it stays
            // on screen after a failed fetch.
            waitShow("Fetching media...")
            // Passes this fragment as the listener, so the result arrives in onLoaderSuccess or
            // onLoaderFailed.
            MediaRunnable().execute(this)
        }

        // If only one image, hide dots
        if (HeroStore.getMediaImageCount() == 1) {
            // Checked on every resume because the hero image count can change after a reload; zero
            // images still shows the dots.
            tlDots?.visibility = View.GONE
        }
        else {
            tlDots?.visibility = View.VISIBLE
        }
    }

    // Handle hero image click
    override fun onHeroClick(index: Int) {

        // Attempt to trigger action
        val action: Action? = HeroStore.getMediaImage(index)
        // An index with no matching image gives null, and the click is then ignored.
        action?.let {
            baseActivity?.processActionQueues(it.fragmentQueue)
        }
    }

    // Handle playlist click
    override fun onPlaylistClick(playlistIndex: Int) {
        // Playlist navigation goes through the activity's action queue, not a direct fragment
        // transaction.
        baseActivity?.processActionQueue(QueueItemMedia(playlistIndex))
    }

    // Handle loader success
    override fun onLoaderSuccess(request: LoaderRunnable) {

        waitHide()

        // Only MediaRunnable results refresh the list; other loader types still hide the wait
        // indicator.
        when (request) {

            is MediaRunnable -> {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    // Handle loader failure
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }
}
