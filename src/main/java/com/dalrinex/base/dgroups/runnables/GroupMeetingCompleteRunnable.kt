/*
 * Wraps MeetingCompleteLoader in a LoaderRunnable: the loader is built with the meeting id when
 * this runnable is, and it is run from onBeginProcess.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.dgroups.loaders.MeetingCompleteLoader
import com.dalrinex.base.dgroups.stores.DGStore

/**
 * Completes a meeting through MeetingCompleteLoader, for the screens that listen as a LoaderListener.
 */
class GroupMeetingCompleteRunnable(meetingID: Int) : LoaderRunnable() {
    private val loader = MeetingCompleteLoader(meetingID)

    /** Runs the loader on this background thread; its result is the result of this runnable. */
    override fun onBeginProcess(): Boolean {
        loader.run()
        // The outcome is read from the loader's first action; on failure GROUPS stays cached and
        // this runnable reports false.
        if (!loader.actions[0].isSuccessful()) return false
        DGStore.expire(DGStore.Area.GROUPS)
        return true
    }

    override fun onActionComplete(action: LoaderAction) = true

    override fun onEndProcess() {}
}
