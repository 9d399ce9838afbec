/*
 * Sends an empty MobileMessage and replaces TaskStore's lists with the parsed tasks, which also
 * restarts the store's one-hour expiry.
 */
package com.dalrinex.base.tasks.runnables;

import com.google.gson.reflect.TypeToken;
import com.dalrinex.base.core.Request;
import com.dalrinex.base.core.helpers.GsonHelper;
import com.dalrinex.base.core.message.MobileMessage;
import com.dalrinex.base.tasks.objects.Task;
import com.dalrinex.base.tasks.stores.TaskStore;

import java.util.ArrayList;

/**
 * Fetches the signed-in user's tasks (a JSON array in the message data) into TaskStore.
 */
public class TasksRefreshRunnable extends TaskMessageRunnable {
  public TasksRefreshRunnable() {
    super(Request.TASKS_REFRESH, MobileMessage.create());
  }

  @Override
  protected void onData(String data) {
    // The anonymous TypeToken keeps the ArrayList<Task> element type that erasure would lose, so
    // Gson builds Task objects.
    ArrayList<Task> tasks = GsonHelper.create().fromJson(data, new TypeToken<ArrayList<Task>>() {
    }.getType());
    TaskStore.updateTasks(tasks);
  }
}
