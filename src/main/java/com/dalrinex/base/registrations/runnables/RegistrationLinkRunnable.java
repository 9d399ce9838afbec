/*
 * Builds one loader action for the one-time registration link request, sending the group id
 * (wrapped by MobileMessage.create) as the "data" form value. It then unpacks the JSON reply: a
 * message error is copied onto the action, otherwise the message data becomes the action's object
 * and the action becomes the content action.
 */
package com.dalrinex.base.registrations.runnables;

import com.dalrinex.base.core.ErrorCode;
import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.MobileMessage;

public class RegistrationLinkRunnable extends LoaderRunnable {

  public RegistrationLinkRunnable(int groupId) {
    setActionGroup(Request.REGISTRATION_ONE_TIME_LINK.getGroup());

    LoaderAction action = new LoaderAction(Request.REGISTRATION_ONE_TIME_LINK);
    action.addFormValue("data", MobileMessage.create(groupId));
    addAction(action);
  }

  @Override
  protected boolean onActionComplete(LoaderAction action) {
    // A transport error and a non-JSON body are treated alike, and both end with NO_DATA set on
    // the action.
    if (action.hasNoError() && action.isContentJSON()) {
      final MobileMessage message = MobileMessage.createFromContent(action.getContentString());
      if (message.hasError()) {
        action.setError(message.error);
        return false;
      }

      action.setObject(message.data);
      // Registering the content action is what makes the parsed data the result of this runnable.
      setContentAction(action);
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
