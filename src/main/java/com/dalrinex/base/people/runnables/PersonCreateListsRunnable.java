/*
 * Fetches the lookup lists used when creating a person and stores them in SystemStore. The
 * constructor queues one PERSON_CREATE_LISTS action whose "data" form value is a new
 * MobileMessage. When the action completes, its JSON content is read as a MobileMessage, and that
 * message's data is read as an AllLists. Four of the lists get a select placeholder at the front.
 * All five lists are then passed to SystemStore.
 */
package com.dalrinex.base.people.runnables;

import com.dalrinex.base.core.ErrorCode;
import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.helpers.GsonHelper;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.MobileMessage;
import com.dalrinex.base.core.objects.AllLists;
import com.dalrinex.base.core.objects.Country;
import com.dalrinex.base.core.objects.MaritalStatus;
import com.dalrinex.base.core.objects.State;
import com.dalrinex.base.core.objects.Titles;
import com.dalrinex.base.core.stores.SystemStore;

public class PersonCreateListsRunnable extends LoaderRunnable {

    public PersonCreateListsRunnable() {
        setActionGroup(Request.PERSON_CREATE_LISTS.getGroup());
        // The action group comes from the same request, so this runnable's group matches its only
        // action.
        LoaderAction action = new LoaderAction(Request.PERSON_CREATE_LISTS);
        action.addFormValue("data", MobileMessage.create());
        addAction(action);
    }

    @Override
    protected boolean onBeginProcess() {
        return true;
    }

    @Override
    protected boolean onActionComplete(LoaderAction action) {
        // Both checks must pass. Otherwise control falls to the NO_DATA error below, which is set
        // even when the action already carried its own error.
        if (action.hasNoError() && action.isContentJSON()) {
            MobileMessage msg = MobileMessage.createFromContent(action.getContentString());
            // A server-side error is copied onto the action, and the method returns before the
            // data is parsed.
            if (msg.hasError()) {
                action.setError(msg.error);
                return false;
            }

            AllLists allLists = GsonHelper.create().fromJson(msg.data, AllLists.class);

            // Each list is checked for null on its own, and the placeholder goes in at index 0 so
            // it becomes the first choice. For example, countries [A, B] become [holder, A, B].
            // Campuses get no placeholder.
            if (allLists.getMaritalStatuses() != null) {
                allLists.getMaritalStatuses().add(0, MaritalStatus.createSelectHolder());
            }
            if (allLists.getStates() != null) {
                allLists.getStates().add(0, State.createSelectHolder());
            }
            if (allLists.getCountries() != null) {
                allLists.getCountries().add(0, Country.createSelectHolder());
            }
            if (allLists.getTitles() != null) {
                allLists.getTitles().add(0, Titles.createSelectHolder());
            }

            // The stores receive the lists with the placeholders already added. A null list is
            // passed on unchanged.
            SystemStore.updateCampuses(allLists.getCampuses());
            SystemStore.updateCountries(allLists.getCountries());
            SystemStore.updateMaritalStatuses(allLists.getMaritalStatuses());
            SystemStore.updateStates(allLists.getStates());
            SystemStore.updateTitles(allLists.getTitles());
            return true;
        }
        action.setError(ErrorCode.NO_DATA.getCode());
        return false;

    }

    /**
     * Nothing is released here, because all results were written to SystemStore during
     * onActionComplete.
     */
    @Override
    protected void onEndProcess() {

    }
}
