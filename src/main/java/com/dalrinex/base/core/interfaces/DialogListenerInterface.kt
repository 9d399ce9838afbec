/*
 * Lets a dialog tell its owner whether it was completed or cancelled.
 */
package com.dalrinex.base.core.interfaces

interface DialogListenerInterface {
    enum class Results { COMPLETE, CANCELLED }

    fun onDialogComplete(results: Results)
}
