/*
 * Base of the task calls. One loader action posts the message in the form field "data", and
 * completion either records an error or passes the reply data on to onData and the content action.
 */
package com.dalrinex.base.tasks.runnables;

import com.dalrinex.base.core.ErrorCode;
import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.MobileMessage;

/**
 * Posts one task request and checks the MobileMessage reply; on success the message data is left
 * as the content action's object.
 */
public class TaskMessageRunnable extends LoaderRunnable {

  /**
   * Package-private, so only task runnables in this package can build one.
   */
  TaskMessageRunnable(Request request, String data) {
    setActionGroup(request.getGroup());

    LoaderAction action = new LoaderAction(request);
    action.addFormValue("data", data);
    addAction(action);
  }

  /**
   * Called with the data of a message without error; subclasses that store it override this.
   */
  protected void onData(String data) {
  }

  @Override
  protected boolean onActionComplete(LoaderAction action) {
    if (action.hasNoError() && action.isContentJSON()) {
      final MobileMessage message = MobileMessage.createFromContent(action.getContentString());
      if (message.hasError()) {
        action.setError(message.error);
        return false;
      }

      // onData runs before the object is set, so a subclass's store update is finished before the
      // content action becomes visible.
      onData(message.data);
      action.setObject(message.data);
      setContentAction(action);
      return true;
    }

    // Transport failures and non-JSON bodies both end with the NO_DATA error code.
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
