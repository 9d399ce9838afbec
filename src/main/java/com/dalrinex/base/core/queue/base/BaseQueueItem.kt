/*
 * Subclasses must implement getAction and may override the open flags and bundle getters. By
 * default every flag is false except addToBackStack, intentCode is 0, getBundle gives null and
 * getBundles gives an empty list. isComplete cannot be overridden.
 */
package com.dalrinex.base.core.queue.base

import android.os.Bundle
import com.dalrinex.base.core.activity.BaseActivity

/**
 * One step of BaseActivity's action queue: getAction returns what the activity shows or runs.
 */
abstract class BaseQueueItem {
    open var isAuthenticated = false
    open var isWeakAuthenticated = false
    open var addFragment = false
    open var addToBackStack = true
    open var clearStack = false
    open var intentForResult = false
    open var intentCode = 0
    var isComplete = false

    open fun getBundle(): Bundle? = null

    open fun getBundles(): List<Bundle> = emptyList()

    abstract fun getAction(activity: BaseActivity): Any?
}
