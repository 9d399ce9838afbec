/*
 * Queue item that shows a new MediaStreamFragment and passes the stream type and link it was built
 * with as string extras in its bundle.
 */
package com.dalrinex.base.media.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.media.MediaStreamFragment

class QueueItemMediaStreamingPlayer(private val streamType:String, private val streamLink:String):BaseQueueItem(){

    override fun getAction(activity: BaseActivity): Any? {
        return MediaStreamFragment()
    }

    /**
     * QueueItemMediaStreaming builds this item with the type "hls" and its own path as the link.
     */
    override fun getBundle(): Bundle? {
        val bundle:Bundle= Bundle()
        bundle.putString("StreamType", streamType)
        bundle.putString("StreamLink", streamLink)
        return bundle
    }
}
