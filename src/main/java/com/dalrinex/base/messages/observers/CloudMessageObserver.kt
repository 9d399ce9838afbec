/*
 * A single Observable, reached through instance(), that forwards each push message to its
 * registered observers.
 */
package com.dalrinex.base.messages.observers

import com.dalrinex.base.messages.objects.CloudMessage

import java.util.Observable

/**
 * Tells the screen in front (MainActivity while resumed) of each push message received.
 */
class CloudMessageObserver private constructor() : Observable() {

    /**
     * Must be called on the main thread, because observers update their views.
     */
    fun post(message: CloudMessage) {
        // java.util.Observable notifies no one unless setChanged was called first, and
        // notifyObservers clears that flag again.
        setChanged()
        notifyObservers(message)
    }

    companion object {
        private val observer = CloudMessageObserver()

        @JvmStatic
        fun instance() = observer
    }
}
