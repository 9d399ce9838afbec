/*
 * Holds the playlists last stored by MediaRunnable, with the time of that update. Index lookups
 * give empty objects or -1 rather than exceptions. The previous and next track indexes serve
 * MediaService.
 */
package com.dalrinex.base.media.stores

import com.dalrinex.base.media.objects.MediaPlaylist
import com.dalrinex.base.media.objects.MediaTrack

/**
 * Playlists of the vendor media API with their tracks; bad indexes give empty objects.
 */
object MediaStore {

    private var playlists: List<MediaPlaylist> = ArrayList()
    /**
     * 0 means never loaded, so expired() is true until the first update.
     */
    private var updated: Long = 0

    // cached data expires after one hour
    fun expired(): Boolean = System.currentTimeMillis() - updated > 3600000

    fun update(list: List<MediaPlaylist>) {
        // Keeps the given list itself, not a copy.
        playlists = list
        updated = System.currentTimeMillis()
    }

    fun getPlaylistCount(): Int = playlists.size

    fun getPlaylist(index: Int): MediaPlaylist = playlists.getOrNull(index) ?: MediaPlaylist()

    /**
     * -1 when no playlist has the id.
     */
    fun getPlaylistForID(id: Int): Int = playlists.indexOfFirst { it.getID() == id }

    fun getTrackFromPlaylist(playlistIndex: Int, trackIndex: Int): MediaTrack = getPlaylist(playlistIndex).getTrack(trackIndex)

    // previous and next wrap around the ends of the playlist
    fun getPlaylistPreviousIndex(playlistIndex: Int, trackIndex: Int): Int =
        if (trackIndex > 0) trackIndex - 1 else getPlaylist(playlistIndex).getTrackCount() - 1

    fun getPlaylistNextIndex(playlistIndex: Int, trackIndex: Int): Int =
        if (trackIndex + 1 < getPlaylist(playlistIndex).getTrackCount()) trackIndex + 1 else 0
}
