/*
 * Sends one user answer: the question id and answer text are put into a UserAnswers object, which
 * PortalMessage.toJSON turns into the "data" form value of the sermon user-answers request. The
 * reply is only checked for success, and nothing from it is kept.
 */
package com.dalrinex.base.sermon.runnables;

import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.MobileMessage;
import com.dalrinex.base.core.message.PortalMessage;
import com.dalrinex.base.sermon.objects.UserAnswers;

public class UserAnswersRunnable extends LoaderRunnable {

  public UserAnswersRunnable(Integer questionId, String questionAnswer) {
    setActionGroup(Request.SERMON_USERANSWERS.getGroup());

    LoaderAction action = new LoaderAction(Request.SERMON_USERANSWERS);

    UserAnswers answers = new UserAnswers();
    answers.setId(questionId);
    answers.setAnswer(questionAnswer);
    // The answer is serialised here, when the runnable is constructed, so later changes by the
    // caller are not sent.
    action.addFormValue("data", PortalMessage.toJSON(answers));

    addAction(action);
  }


  @Override
  protected boolean onActionComplete(LoaderAction action) {
    if (action.hasNoError() && action.isContentJSON()) {
      final MobileMessage message = MobileMessage.createFromContent(action.getContentString());
      if (message.hasError()) {
        action.setError(message.error);
        return false;
      }
      return true;
    }
    // A transport error or non-JSON reply returns false without setting any error code on the
    // action.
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
