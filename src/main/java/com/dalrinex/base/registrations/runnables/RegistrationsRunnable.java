/*
 * Fetches the registration groups with one request that carries no form values. The reply's data
 * is parsed with Gson as a list of RegistrationGroup, and that list is handed to
 * RegistrationsStore. No object or content action is set, so the store is the only place the
 * result lands.
 */
package com.dalrinex.base.registrations.runnables;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrinex.base.core.ErrorCode;
import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.helpers.GsonHelper;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.MobileMessage;
import com.dalrinex.base.registrations.objects.RegistrationGroup;
import com.dalrinex.base.registrations.stores.RegistrationsStore;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RegistrationsRunnable extends LoaderRunnable {
  public RegistrationsRunnable() {
    setActionGroup(Request.REGISTRATIONS_FETCH.getGroup());
    addAction(new LoaderAction(Request.REGISTRATIONS_FETCH));
  }

  @Override
  protected boolean onActionComplete(LoaderAction action) {
    // Both transport errors and non-JSON replies report NO_DATA and leave the store untouched.
    if (action.hasNoError() && action.isContentJSON()) {

      final MobileMessage message = MobileMessage.createFromContent(action.getContentString());
      // A server-side error returns before parsing, so the store keeps whatever groups it already
      // held.
      if (message.hasError()) {
        action.setError(message.error);
        return false;
      }

      final Gson gson = GsonHelper.create();
      // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
      // RegistrationGroup objects rather than untyped maps.
      final Type objectType = new TypeToken<ArrayList<RegistrationGroup>>() {
      }.getType();
      final ArrayList<RegistrationGroup> groups = gson.fromJson(message.data, objectType);
      RegistrationsStore.updateRegistrations(groups);
      return true;
    }

    action.setError(ErrorCode.NO_DATA.getCode());
    return false;
  }

  @Override
  protected boolean onBeginProcess() {
    return true;
  }

  @Override
  protected void onEndProcess() {

  }

}
