/*
 * Sends the year as the data of one PROFILE_GIVING_HISTORY action. On a clean reply it stores the
 * parsed history in ProfileStore, and then the year as the current giving year.
 */
package com.dalrinex.base.profile.runnables;

import com.dalrinex.base.core.ErrorCode;
import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.helpers.GsonHelper;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.MobileMessage;
import com.dalrinex.base.profile.objects.ProfileGivingHistory;
import com.dalrinex.base.profile.stores.ProfileStore;

/**
 * Loads the giving history (the gifts) of one year into ProfileStore.
 */
public class ProfileGivingRunnable extends LoaderRunnable {

    /**
     * Kept for the completion step, which stores it as text after the history.
     */
    private final int year;

    public ProfileGivingRunnable(int year) {
        super();
        this.year = year;

        setActionGroup(Request.PROFILE_GIVING_HISTORY.getGroup());

        LoaderAction action = new LoaderAction(Request.PROFILE_GIVING_HISTORY);
        action.addFormValue("data", MobileMessage.create(year));
        addAction(action);
    }

    @Override
    protected boolean onBeginProcess() {
        return true;
    }

    @Override
    protected boolean onActionComplete(LoaderAction action) {
        if (action.hasNoError() && action.isContentJSON()) {
            MobileMessage message = MobileMessage.createFromContent(action.getContentString());
            // A message error is passed on as it is, and the store is left untouched.
            if (message.hasError()) {
                action.setError(message.error);
                return false;
            }
            ProfileStore.INSTANCE.updateGivingHistory(GsonHelper.create().fromJson(message.data, ProfileGivingHistory.class));
            // Set only after the history and only on success, so a failed load keeps the previous
            // year.
            ProfileStore.INSTANCE.updateGivingCurrentYear(String.valueOf(year));
            return true;
        }
        // Transport failures and non-JSON bodies both end up as NO_DATA.
        action.setError(ErrorCode.NO_DATA.getCode());
        return false;
    }

    @Override
    protected void onEndProcess() {

    }
}
