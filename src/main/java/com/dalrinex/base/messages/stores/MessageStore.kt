/*
 * A list of messages with a timestamp, with the locked calls synchronized on the store object.
 * update copies the given list in, and expire makes the next expired() check return true.
 */
package com.dalrinex.base.messages.stores

import com.dalrinex.base.messages.objects.Message

/**
 * The home screen messages of the current location, kept for an hour.
 */
object MessageStore {

    private var lastUpdate: Long = 0
    private val messages = ArrayList<Message>()

    val count: Int
        get() = messages.size

    /**
     * 60 * 60 * 1000 is 3,600,000 ms. A lastUpdate of 0, at start or after expire(), always reads
     * as expired.
     */
    @Synchronized fun expired() = System.currentTimeMillis() - lastUpdate > 60 * 60 * 1000

    @Synchronized fun expire() {
        lastUpdate = 0
    }

    @Synchronized fun getMessage(index: Int): Message? = messages.getOrNull(index)

    @Synchronized fun update(list: List<Message>) {
        messages.clear()
        messages.addAll(list)
        lastUpdate = System.currentTimeMillis()
    }
}
