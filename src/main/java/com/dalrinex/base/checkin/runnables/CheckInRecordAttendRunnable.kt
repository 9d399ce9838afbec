/*
 * Returns false from onBeginProcess and onActionComplete and leaves onEndProcess empty; what false
 * means is up to LoaderRunnable.
 */
package com.dalrinex.base.checkin.runnables

import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable

class CheckInRecordAttendRunnable : LoaderRunnable() {
    override fun onBeginProcess(): Boolean {
        return false
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        return false
    }

    override fun onEndProcess() {
    }
}
