/*
 * Turns a stream path into a follow-up streaming player queue item, or into ErrorCode.NO_DATA when
 * the path is blank or an exception is thrown.
 */
package com.dalrinex.base.media.queue

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

class QueueItemMediaStreaming(private val title:String, private val path:String):BaseQueueItem(){

    override fun getAction(activity: BaseActivity): Any? {

        return try {
            // A path made only of whitespace counts as empty.
            if (path.trim().length > 0) {
                // The stream type is always "hls", whatever the path.
                QueueItemMediaStreamingPlayer("hls", path)
            } else {
                ErrorCode.NO_DATA
            }
        }catch (e:Exception){
            e.printStackTrace()
            ErrorCode.NO_DATA
        }
    }
}
