/*
 * Fetches one year's giving summary from the server and writes its three lists and the year into
 * ProfileStore. The constructor queues a single PROFILE_GIVING_SUMMARY action whose "data" form
 * value wraps the year. When that action completes, onActionComplete parses the reply into the
 * private Summary shape, pushes each array to the store and then records the year as a string. A
 * transport error, a non-JSON reply or an error inside the message marks the action failed and
 * leaves the store untouched.
 */
package com.dalrinex.base.profile.runnables;

import com.dalrinex.base.core.ErrorCode;
import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.helpers.GsonHelper;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.MobileMessage;
import com.dalrinex.base.profile.objects.ProfileGivingSummary;
import com.dalrinex.base.profile.objects.ProfileGivingSummaryFunds;
import com.dalrinex.base.profile.stores.ProfileStore;

import java.util.Arrays;

/**
 * Loads the giving summary of one year (the totals of every year, and the year's funds and pledges)
 * into ProfileStore.
 */
public class ProfileGivingSummaryRunnable extends LoaderRunnable {

    private final int year;

    /**
     * The shape of the reply's data.
     */
    private static class Summary {
        /**
         * The empty arrays stand in for any list the reply leaves out, so Arrays.asList below
         * hands the store an empty list for it.
         */
        ProfileGivingSummary[] summaries = {};
        ProfileGivingSummaryFunds[] funds = {};
        ProfileGivingSummaryFunds[] pledges = {};
    }

    public ProfileGivingSummaryRunnable(int year) {
        super();
        this.year = year;

        setActionGroup(Request.PROFILE_GIVING_SUMMARY.getGroup());

        LoaderAction action = new LoaderAction(Request.PROFILE_GIVING_SUMMARY);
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
            if (message.hasError()) {
                action.setError(message.error);
                return false;
            }
            // Only the message's data part is parsed here; its error part was already checked
            // above.
            Summary summary = GsonHelper.create().fromJson(message.data, Summary.class);
            ProfileStore.INSTANCE.updateGivingSummary(Arrays.asList(summary.summaries));
            ProfileStore.INSTANCE.updateGivingSummaryFunds(Arrays.asList(summary.funds));
            ProfileStore.INSTANCE.updateGivingSummaryPledges(Arrays.asList(summary.pledges));
            // The year is stored last, after the lists it belongs to, and as a string, so 2023
            // becomes "2023".
            ProfileStore.INSTANCE.updateGivingCurrentYear(String.valueOf(year));
            return true;
        }
        // A transport error or a non-JSON reply both end here and are reported as NO_DATA.
        action.setError(ErrorCode.NO_DATA.getCode());
        return false;
    }

    @Override
    protected void onEndProcess() {

    }
}
