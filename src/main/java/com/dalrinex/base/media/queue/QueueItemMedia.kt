package com.dalrinex.base.media.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.media.MediaDetailsFragment
import com.dalrinex.base.media.MediaPlaylistFragment
import com.dalrinex.base.media.MediaTracksFragment
import com.dalrinex.base.media.stores.MediaStore

/**
 * option and item are playlist and track IDs; a value of 0 or less counts as absent, so every
 * branch below tests option > 0 before item > 0.
 */
class QueueItemMedia(private val option:Int=0, private val item:Int=0, private val direct:Boolean=false):BaseQueueItem(){
    //set in getAction when the playlist screen is already on top
    private var onPlaylist:Boolean = false
    private var onTracks:Boolean = false
    /**
     * Takes a playlist index, not an ID, and stores that playlist's ID as option.
     */
    constructor(playlistIndex:Int):this(MediaStore.getPlaylist(playlistIndex).getID(),0,false)
    /**
     * With a track index only, playlist index 0 is used; both indexes are turned into IDs here.
     */
    constructor(playlistIndex:Int=0,trackIndex:Int):this(MediaStore.getPlaylist(playlistIndex).getID(),MediaStore.getPlaylist(playlistIndex).getTrack(trackIndex).getID(),false)



    /**
     * getAction must run before getBundle and getBundles, because it sets onPlaylist, which those
     * two read.
     */
    override fun getAction(activity: BaseActivity): Any? {
        val isPlaylist = activity.topFragment is MediaPlaylistFragment
        onPlaylist = isPlaylist
        onTracks = activity.topFragment is MediaTracksFragment

        return when {
            direct && option > 0 && item > 0 -> MediaDetailsFragment()  //DEEP LINKED MEDIA DETAILS
            direct && option > 0 -> MediaTracksFragment()               //DEEP LINKED MEDIA TRACKS
            onTracks && option > 0 && item > 0 -> MediaDetailsFragment()  //TRACK CLICKED
            // When the playlist screen is already on top, only the missing screens are pushed, so
            // the list is one shorter than a deep link's.
            isPlaylist && option > 0 && item > 0 -> arrayListOf(MediaTracksFragment(),MediaDetailsFragment())  //PLAYLIST CLICKED, INITIATED DETAILS
            isPlaylist && option > 0 -> MediaTracksFragment()  //PLAYLIST CLICKED
            option > 0 && item > 0 -> arrayListOf(MediaPlaylistFragment(),MediaTracksFragment(),MediaDetailsFragment())  //DEEP LINKED MEDIA DETAILS
            option > 0 -> arrayListOf(MediaPlaylistFragment(),MediaTracksFragment())  //DEEP LINKED MEDIA TRACKS
            else ->MediaPlaylistFragment()
        }
    }

    private fun getMediaBundle():Bundle{
        val bundle = Bundle()
        bundle.putInt("MediaPlaylistID",option)
        return bundle
    }
    private fun getTrackBundle():Bundle{
        val bundle = Bundle()
        bundle.putInt("MediaPlaylistID",option)
        bundle.putInt("MediaTrackID",item)
        return bundle
    }

    override fun getBundle(): Bundle? {
        return when {
            (direct || onTracks) && option > 0 && item > 0 -> getTrackBundle()  //DEEP LINKED MEDIA DETAILS, TRACK CLICKED
            direct && option > 0 -> getMediaBundle()  //DEEP LINKED MEDIA TRACKS
            onPlaylist && option > 0 -> getMediaBundle()  //PLAYLIST CLICKED
            else -> super.getBundle()

        }
    }

    override fun getBundles(): List<Bundle> {
        return when {
            direct && option > 0 && item > 0 -> super.getBundles()  //DEEP LINKED MEDIA DETAILS
            direct && option > 0 ->super.getBundles()  //DEEP LINKED MEDIA TRACKS
            // This list must match the order of the fragment list from getAction: tracks get the
            // playlist bundle, details get both IDs.
            onPlaylist && option > 0 && item > 0 -> arrayListOf(getMediaBundle(),getTrackBundle())  //PLAYLIST CLICKED, INITIATED DETAILS
            onPlaylist && option > 0 -> super.getBundles() //PLAYLIST CLICKED
            // The empty first bundle pairs with MediaPlaylistFragment, keeping each bundle at the
            // same position as its fragment.
            option > 0 && item > 0 -> arrayListOf(Bundle(),getMediaBundle(),getTrackBundle())  //DEEP LINKED MEDIA DETAILS
            option > 0 -> arrayListOf(Bundle(),getMediaBundle())  //DEEP LINKED MEDIA TRACKS
            else -> super.getBundles()
        }
    }
}
