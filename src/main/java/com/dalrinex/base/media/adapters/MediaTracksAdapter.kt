/*
 * Lists the tracks of the playlist at playlistIndex in MediaStore, each with a picture, a name and
 * a subtitle joined from speaker and date. Row taps are reported to a MediaTracksAdapterListener.
 * Count and tracks are read from the store on every call, so switching playlists or reloading the
 * store needs a data-changed notice before the rows redraw.
 */
package com.dalrinex.base.media.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.views.CacheImageView
import com.dalrinex.base.media.stores.MediaStore

/**
 * The tracks of one playlist (none while the index is -1); a tap reports the track index.
 */
class MediaTracksAdapter(private val listener: MediaTracksAdapterListener, private var playlistIndex: Int) : RecyclerView.Adapter<MediaTracksAdapter.ViewHolder>() {

    interface MediaTracksAdapterListener {
        fun onTrackClick(trackIndex: Int)
    }

    /**
     * Only stores the index; the rows show the new playlist once the adapter is told its data
     * changed.
     */
    fun setPlaylistIndex(playlistIndex: Int) {
        this.playlistIndex = playlistIndex
    }

    override fun getItemCount(): Int = if (playlistIndex < 0) 0 else MediaStore.getPlaylist(playlistIndex).getTrackCount()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val track = MediaStore.getTrackFromPlaylist(playlistIndex, position)
        holder.ivPicture.setCacheFile(track.image)
        holder.tvTitle.text = track.name
        // Empty parts are dropped before joining. A track with no speaker shows only the date,
        // with no leading " - ", and one with both shows "speaker - date".
        holder.tvSubtitle.text = listOf(track.speaker, DateTimeHelper.getLongDate(track.date)).filter { it.isNotEmpty() }.joinToString(" - ")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_media_item, parent, false))

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivPicture: CacheImageView = view.findViewById(R.id.ivPicture)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)

        init {
            view.setOnClickListener { listener.onTrackClick(adapterPosition) }
        }
    }
}
