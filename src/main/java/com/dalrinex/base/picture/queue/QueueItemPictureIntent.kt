package com.dalrinex.base.picture.queue

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dalrinex.base.PictureActivity
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem

/**
 * Queued request to open PictureActivity for one person; the flags travel as intent extras under
 * the keys set in getAction.
 */
class QueueItemPictureIntent(private val personID : Int, private val extendedPerson : Boolean = false, private val fromProfile: Boolean = false, private val hideBottomBar: Boolean = false) : BaseQueueItem()
{

    /**
     * Starts true so the item is treated as authenticated until the queue says otherwise.
     */
    override var isAuthenticated : Boolean = true

    /**
     * Builds a new Intent on each call; the receiving activity must read the same extra key
     * strings.
     */
    override fun getAction(activity: BaseActivity): Any
    {
        // Pass the person ID and display options into the intent
        val bundle = Bundle()
        bundle.putInt("PersonID", personID)
        bundle.putBoolean("PersonExtended", extendedPerson)
        bundle.putBoolean("FromProfile", fromProfile)
        // The "BottomBar" key carries hideBottomBar, so true means the bar is hidden.
        bundle.putBoolean("BottomBar",hideBottomBar)

        // Use the bundle to create the intent for the picture activity
        val intent = Intent(activity as Context, PictureActivity::class.java)
        intent.putExtras(bundle)

        return intent
    }

}
