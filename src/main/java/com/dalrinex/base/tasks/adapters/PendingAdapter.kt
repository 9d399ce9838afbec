/*
 * Task list adapter fixed to TaskStore type 0, the pending tasks.
 */
package com.dalrinex.base.tasks.adapters

class PendingAdapter(listener: PendingAdapterListener) : TaskAdapter(0, listener) {
    interface PendingAdapterListener : Listener
}
