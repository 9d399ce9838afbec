/*
 * Serves as the shared base of the portal runnables. The constructor gives the runnable its
 * request's group and adds one LoaderAction that posts the message as the form field "data". When
 * the action completes, the transport and the reply's error code are checked, and only an
 * error-free reply's data reaches the subclass's onData, whose return value is passed back.
 * Subclasses use list to parse array replies.
 */
package com.dalrinex.base.dgroups.runnables;

import com.google.gson.reflect.TypeToken;
import com.dalrinex.base.core.ErrorCode;
import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.helpers.GsonHelper;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.PortalResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts one PortalMessage to a vendor portal endpoint (D-Groups, sermon notes) and hands the data
 * of a reply without error to onData, which keeps it in the area's store.
 */
public abstract class PortalRunnable extends LoaderRunnable {

  protected PortalRunnable(Request request, String message) {
    setActionGroup(request.getGroup());
    LoaderAction action = new LoaderAction(request);
    action.addFormValue("data", message);
    addAction(action);
  }

  /** Keeps what the reply's data holds; false when it holds nothing usable. */
  protected abstract boolean onData(String data);

  /** The data parsed as a list of the type; an empty data gives an empty list. */
  public static <T> List<T> list(String data, Class<T> type) {
    // TypeToken builds the ArrayList<T> type at run time, since T is erased; Gson gives null for
    // empty input or JSON null, which the next line turns into a new list.
    List<T> list = GsonHelper.create().fromJson(data, TypeToken.getParameterized(ArrayList.class, type).getType());
    return list == null ? new ArrayList<>() : list;
  }

  @Override
  protected boolean onActionComplete(LoaderAction action) {
    if (action.hasNoError() && action.isContentJSON()) {
      final PortalResponse response = PortalResponse.fromContent(action.getContentString());
      if (response.error != ErrorCode.NONE.getCode()) {
        // Copies the server's code onto the action, so the action carries that code rather than
        // NO_DATA.
        action.setError(response.error);
        return false;
      }
      return onData(response.data);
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
