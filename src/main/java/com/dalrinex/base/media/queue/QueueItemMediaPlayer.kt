/*
 * Queue item that always shows a new MediaPlayerFragment and passes the playlist and track index
 * it was built with through its bundle.
 */
package com.dalrinex.base.media.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.media.MediaPlayerFragment

class QueueItemMediaPlayer(private val playlistIndex:Int, private val trackIndex:Int):BaseQueueItem(){

    override fun getAction(activity: BaseActivity): Any? {
        return MediaPlayerFragment()
    }

    /**
     * A fresh bundle is built on each call, so both values are always present.
     */
    override fun getBundle(): Bundle? {
        val bundle:Bundle= Bundle()
        bundle.putInt("MediaPlaylistIndex", playlistIndex)
        bundle.putInt("MediaTrackIndex", trackIndex)
        return bundle
    }
}
