/*
 * Fetches the one-time giving link from the server. The constructor queues one
 * GIVING_LINK_ONE_TIME action in the giving summary action group, with a MobileMessage built from
 * 0 and false as its "data" form value. When the action completes, a JSON reply is parsed as a
 * MobileMessage: an error in it is copied onto the action, otherwise its data is stored as the
 * one-time link in ProfileStore.INSTANCE.
 */
package com.dalrinex.base.profile.runnables;

import android.util.Log;

import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.MobileMessage;
import com.dalrinex.base.profile.stores.ProfileStore;

public class ProfileOneTimeGivingLinkRunnable extends LoaderRunnable {

    public ProfileOneTimeGivingLinkRunnable() {
        super();

        // Puts this runnable in the same action group as the giving summary request.
        setActionGroup(Request.PROFILE_GIVING_SUMMARY.getGroup());

        //request the one-time giving link
        LoaderAction action = new LoaderAction(Request.GIVING_LINK_ONE_TIME);
        // The recurring link runnable sends this same request with true in place of false.
        action.addFormValue("data", MobileMessage.create(0, false));
        addAction(action);
    }

    @Override
    protected boolean onBeginProcess() {
        return true;
    }

    @Override
    protected boolean onActionComplete(LoaderAction action) {
        // Stays false when the action already failed, the reply is not JSON or the message has an
        // error, and in those cases the stored link is left as it was.
        boolean success = false;

        //check the mobile message for an error if the response is JSON
        if(action.hasNoError() && action.isContentJSON()) {
            MobileMessage message = MobileMessage.createFromContent(action.getContentString());
            if(message.hasError()) {
                // Copies the server's error onto the action so it reports as failed.
                action.setError(message.error);
            } else {
                Log.d("PGLR", "loaderAction" + action.getContentString());
                Log.d("PGLR", "message.data=" + message.data);

                //update link
                ProfileStore.INSTANCE.updateGivingOneTimeLink(message.data);
                success = true;
            }
        }
        return success;
    }

    @Override
    protected void onEndProcess() {

    }
}
