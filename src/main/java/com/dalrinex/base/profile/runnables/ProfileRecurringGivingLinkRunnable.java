/*
 * Fetches the recurring giving link from the server. The constructor queues one
 * GIVING_LINK_ONE_TIME action, the same request the one-time runnable sends, in the giving summary
 * group, but with a MobileMessage built from 0 and true as its "data" form value. When the action
 * completes, a JSON reply is parsed as a MobileMessage: its error goes onto the action, otherwise
 * its data is stored through ProfileStore.INSTANCE.updateGivingRecurringLink.
 */
package com.dalrinex.base.profile.runnables;

import android.util.Log;

import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.MobileMessage;
import com.dalrinex.base.profile.stores.ProfileStore;

public class ProfileRecurringGivingLinkRunnable extends LoaderRunnable {

    public ProfileRecurringGivingLinkRunnable() {
        super();

        setActionGroup(Request.PROFILE_GIVING_SUMMARY.getGroup());

        //request the recurring giving link
        LoaderAction action = new LoaderAction(Request.GIVING_LINK_ONE_TIME);
        // The true argument is the only difference from the one-time request body.
        action.addFormValue("data", MobileMessage.create(0, true));
        addAction(action);
    }

    @Override
    protected boolean onBeginProcess() {
        return true;
    }

    @Override
    protected boolean onActionComplete(LoaderAction action) {
        // Returns true only when a JSON reply without an error was stored; any other outcome
        // leaves the recurring link unchanged.
        boolean success = false;

        //check the mobile message for an error if the response is JSON
        if(action.hasNoError() && action.isContentJSON()) {
            MobileMessage message = MobileMessage.createFromContent(action.getContentString());
            if(message.hasError()) {
                action.setError(message.error);
            } else {
                Log.d("PGLR", "loaderAction" + action.getContentString());
                Log.d("PGLR", "message.data=" + message.data);

                //update link
                ProfileStore.INSTANCE.updateGivingRecurringLink(message.data);
                success = true;
            }
        }
        return success;
    }

    @Override
    protected void onEndProcess() {

    }


}
