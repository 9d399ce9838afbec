/*
 * Task list adapter fixed to TaskStore type 1, the active tasks.
 */
package com.dalrinex.base.tasks.adapters

class ActiveAdapter(listener: ActiveAdapterListener) : TaskAdapter(1, listener) {
    interface ActiveAdapterListener : Listener
}
