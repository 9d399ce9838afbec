/*
 * Binds MediaStore playlists into recycled view_media_item rows, reading the count and each
 * playlist at bind time. Row taps go to a MediaAdapterListener. The adapter keeps no copy of the
 * data, so after MediaStore.update it must be told its data changed for the rows to follow.
 */
package com.dalrinex.base.media.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.views.CacheImageView
import com.dalrinex.base.media.stores.MediaStore

/**
 * One row (picture and name) per MediaStore playlist; a tap reports the playlist index.
 */
class MediaPlaylistsAdapter(private val listener: MediaAdapterListener) : RecyclerView.Adapter<MediaPlaylistsAdapter.ViewHolder>() {

    interface MediaAdapterListener {
        fun onPlaylistClick(playlistIndex: Int)
    }

    override fun getItemCount(): Int = MediaStore.getPlaylistCount()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val playlist = MediaStore.getPlaylist(position)
        holder.ivPicture.setCacheFile(playlist.image)
        holder.tvTitle.text = playlist.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_media_item, parent, false))

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivPicture: CacheImageView = view.findViewById(R.id.ivPicture)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)

        init {
            // The listener is set once per holder and reads adapterPosition at tap time, so a
            // rebound row reports its current index. While the item is being removed, that index
            // can be RecyclerView.NO_POSITION (-1), which is passed on as is.
            view.setOnClickListener { listener.onPlaylistClick(adapterPosition) }
        }
    }
}
