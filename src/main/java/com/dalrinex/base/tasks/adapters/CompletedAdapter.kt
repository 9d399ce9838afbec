/*
 * Task list adapter fixed to TaskStore type 3, the completed tasks.
 */
package com.dalrinex.base.tasks.adapters

class CompletedAdapter(listener: CompletedAdapterListener) : TaskAdapter(3, listener) {
    interface CompletedAdapterListener : Listener
}
