/*
 * Posts message 0 to itself on the main looper and re-posts it every 500 ms from handleMessage,
 * calling the listener on each tick. setRunning starts or stops this loop.
 */
package com.dalrinex.base.media.handlers

import android.os.Handler
import android.os.Looper
import android.os.Message

import java.lang.ref.WeakReference

/**
 * Ticks twice a second on the main thread while running, so the player screen can move its seek bar.
 */
class MediaTimeHandler : Handler(Looper.getMainLooper()) {

    interface Listener {
        fun onMediaTimeUpdate()
    }

    // held weakly, because the fragment never clears it
    private var listener: WeakReference<Listener>? = null

    fun setListener(listener: Listener) {
        this.listener = WeakReference(listener)
    }

    fun setRunning(running: Boolean) {
        // Dropping pending ticks first keeps repeated setRunning(true) calls from starting a
        // second loop.
        removeMessages(0)
        if (running) sendEmptyMessage(0)
    }

    override fun handleMessage(msg: Message) {
        listener?.get()?.onMediaTimeUpdate()
        // The loop keeps going after the listener is collected; those ticks then do nothing until
        // setRunning(false).
        sendEmptyMessageDelayed(0, 500)
    }
}
