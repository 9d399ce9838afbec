/*
 * Builds one loader action that carries the note id and empty text in the form field "data", then
 * checks the JSON reply for a server error. On success nothing is stored and no content action is
 * set, so callers get only the boolean outcome.
 */
package com.dalrinex.base.sermon.runnables;

import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.loaders.LoaderAction;
import com.dalrinex.base.core.loaders.LoaderRunnable;
import com.dalrinex.base.core.message.MobileMessage;
import com.dalrinex.base.core.message.PortalMessage;
import com.dalrinex.base.sermon.objects.UserNotes;

/**
 * Deletes the user's free-form note of one sermon by sending it with an empty note.
 */
public class FreeFormDeleteRunnable extends LoaderRunnable {

  public FreeFormDeleteRunnable(Integer notesId) {
    setActionGroup(Request.SERMON_FREEFORM_DELETE.getGroup());

    LoaderAction action = new LoaderAction(Request.SERMON_FREEFORM_DELETE);

    UserNotes notes = new UserNotes();
    notes.setId(notesId);
    // The empty note is part of the payload sent with the delete request.
    notes.setNote("");
    // The serialized UserNotes is the only form value this request sends.
    action.addFormValue("data", PortalMessage.toJSON(notes));

    addAction(action);
  }


  @Override
  protected boolean onActionComplete(LoaderAction action) {
    // Unlike the fetch runnables, transport failures and non-JSON bodies return false without
    // setting an error code.
    if (action.hasNoError() && action.isContentJSON()) {
      final MobileMessage message = MobileMessage.createFromContent(action.getContentString());
      // A reply that parses but carries an error copies that code onto the action, so the server's
      // reason reaches whoever reads the action.
      if (message.hasError()) {
        action.setError(message.error);
        return false;
      }
      // A successful response carries no data that is kept.
      return true;
    }
    return false;
  }

  /**
   * Returns true unconditionally; there is no setup step before the action.
   */
  @Override
  protected boolean onBeginProcess() {
    return true;
  }

  @Override
  protected void onEndProcess() {
  }
}
