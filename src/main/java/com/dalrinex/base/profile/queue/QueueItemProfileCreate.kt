/*
 * Queue item for the create view: getAction gives a new ProfileCreateFragment, and getBundle
 * passes emailAddress under the ProfileEmailAddress key.
 */
package com.dalrinex.base.profile.queue

import android.os.Bundle

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.profile.ProfileCreateFragment

/**
 * Profile Create View.
 */
class QueueItemProfileCreate(
        // Handed to the create view through the bundle.
        private val emailAddress: String = "") : BaseQueueItem() {

    override fun getAction(activity: BaseActivity): Any = ProfileCreateFragment()

    override fun getBundle(): Bundle {
            // Each call builds a fresh Bundle, so returned bundles are never shared.
            val bundle = Bundle()
            bundle.putString("ProfileEmailAddress", emailAddress)
            return bundle
        }
}
