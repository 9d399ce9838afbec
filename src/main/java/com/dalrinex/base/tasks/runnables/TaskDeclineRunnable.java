/*
 * Packs the task id and the reason text into one MobileMessage and sends it with TASK_DECLINE.
 */
package com.dalrinex.base.tasks.runnables;

import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.message.MobileMessage;

/**
 * Declines a task assigned to the user, with a reason.
 */
public class TaskDeclineRunnable extends TaskMessageRunnable {
  public TaskDeclineRunnable(int taskID, String reason) {
    super(Request.TASK_DECLINE, MobileMessage.create(taskID, reason));
  }
}
