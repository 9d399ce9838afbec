/*
 * Task list adapter fixed to TaskStore type 2, the delegated tasks.
 */
package com.dalrinex.base.tasks.adapters

class DelegatedAdapter(listener: DelegatedAdapterListener) : TaskAdapter(2, listener) {
    interface DelegatedAdapterListener : Listener
}
