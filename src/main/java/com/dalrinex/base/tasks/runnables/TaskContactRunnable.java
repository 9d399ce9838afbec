/*
 * Sends the task id with TASK_COMPLETED_CONTACT. After success, the link is read from the content
 * action's object.
 */
package com.dalrinex.base.tasks.runnables;

import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.message.MobileMessage;

/**
 * Fetches the link to the contact recorded when a task was completed; the URL is the content action's object.
 */
public class TaskContactRunnable extends TaskMessageRunnable {
  public TaskContactRunnable(int taskID) {
    super(Request.TASK_COMPLETED_CONTACT, MobileMessage.create(taskID));
  }
}
