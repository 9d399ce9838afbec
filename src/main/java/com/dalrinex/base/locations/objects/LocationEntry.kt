/*
 * Holds one information line and turns it into an action: activate queues a phone, e-mail, map or
 * URL item chosen by type and carrying value.
 */
package com.dalrinex.base.locations.objects

import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.queue.QueueItemEmailTo
import com.dalrinex.base.core.queue.QueueItemGoogleMaps
import com.dalrinex.base.core.queue.QueueItemTelephone
import com.dalrinex.base.custom.queue.QueueItemCustomURL

/**
 * One information line of a location. Types as in core Link: 2 phone, 3 e-mail, 4 address; any
 * other value is a web link.
 */
class LocationEntry {
    var type: Int = 0
    var title: String = ""
    var value: String = ""

    fun activate(activity: BaseActivity?) {
        // A null activity does nothing; type 3 queues value as an e-mail address, while type 0 or
        // 1 queues a URL titled with title.
        activity?.processActionQueue(when (type) {
            2 -> QueueItemTelephone(value)
            3 -> QueueItemEmailTo(value)
            4 -> QueueItemGoogleMaps(value)
            else -> QueueItemCustomURL(title, value, false)
        })
    }
}
