/*
 * Sends the task id with TASK_COMPLETE through the shared flow; nothing is written to TaskStore.
 */
package com.dalrinex.base.tasks.runnables;

import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.message.MobileMessage;

/**
 * Completes a task.
 */
public class TaskCompleteRunnable extends TaskMessageRunnable {
  public TaskCompleteRunnable(int taskID) {
    super(Request.TASK_COMPLETE, MobileMessage.create(taskID));
  }
}
