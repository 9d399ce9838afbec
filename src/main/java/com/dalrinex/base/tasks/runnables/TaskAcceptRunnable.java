/*
 * Sends the task id as a MobileMessage through the shared task request flow, using TASK_ACCEPT.
 */
package com.dalrinex.base.tasks.runnables;

import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.message.MobileMessage;

/**
 * Accepts a task assigned to the user.
 */
public class TaskAcceptRunnable extends TaskMessageRunnable {
  public TaskAcceptRunnable(int taskID) {
    super(Request.TASK_ACCEPT, MobileMessage.create(taskID));
  }
}
