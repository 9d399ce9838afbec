/*
 * Sends the task id with TASK_COMPLETE_WITH_CONTACT. After success, callers read the returned link
 * from the content action.
 */
package com.dalrinex.base.tasks.runnables;

import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.message.MobileMessage;

/**
 * Fetches the link through which a task is completed with a contact; the URL is the content action's object.
 */
public class TaskCompleteLinkRunnable extends TaskMessageRunnable {
  public TaskCompleteLinkRunnable(int taskID) {
    super(Request.TASK_COMPLETE_WITH_CONTACT, MobileMessage.create(taskID));
  }
}
