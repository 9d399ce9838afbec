/*
 * execute stores the listener and queues the runnable on a shared thread pool. run then calls
 * onBeginProcess, then each action's process followed by onActionComplete, then onEndProcess, and
 * finally posts the outcome to the main looper. A false from onBeginProcess or from any
 * onActionComplete stops the remaining actions and records an error code, but onEndProcess still
 * runs. Results reach callers through contentAction, while actionGroup and index are only carried
 * for them.
 */
package com.dalrinex.base.core.loaders;

import android.os.Handler;
import android.os.Looper;

import com.dalrinex.base.core.ErrorCode;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Processes its LoaderActions in order on a background thread and tells the listener on the main
 * thread. The list is re-read on every pass, so actions may be added while it runs.
 */
public abstract class LoaderRunnable implements Runnable {
    /**
     * One cached pool serves every loader: idle threads are reused and new ones started when all
     * are busy, so loaders run at the same time.
     */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    private final ArrayList<LoaderAction> actions = new ArrayList<>();
    private LoaderListener listener;
    private LoaderAction contentAction;
    private String actionGroup = "";
    /**
     * Starts as NONE and only run changes it: to NO_DATA when onBeginProcess fails, or to the
     * failing action's own error.
     */
    private int error = ErrorCode.NONE.getCode();
    private int index;

    protected abstract boolean onBeginProcess();

    protected abstract boolean onActionComplete(LoaderAction action);

    protected abstract void onEndProcess();

    /**
     * A null listener still runs the work, and the posted result is then dropped.
     */
    public void execute(LoaderListener listener) {
        this.listener = listener;
        threadPool.execute(this);
    }

    @Override
    public void run() {
        boolean success = onBeginProcess();
        if (!success)
            error = ErrorCode.NO_DATA.getCode();
        // The loop ends at the first failure; e.g. with three actions and the second rejected, the
        // third is never processed and error takes the second's code.
        for (int i = 0; success && i < actions.size(); i++) {
            LoaderAction action = actions.get(i);
            action.process();
            if (!onActionComplete(action)) {
                error = action.getError();
                success = false;
            }
        }
        // Runs on the worker thread whether or not processing succeeded.
        onEndProcess();
        // Copied to a final local so the posted lambda can capture it.
        final boolean result = success;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            if (result)
                listener.onLoaderSuccess(this);
            else
                listener.onLoaderFailed(this);
        });
    }

    public void addAction(LoaderAction action) {
        actions.add(action);
    }

    public String getActionGroup() {
        return actionGroup;
    }

    public void setActionGroup(String actionGroup) {
        this.actionGroup = actionGroup;
    }

    public LoaderAction getContentAction() {
        return contentAction;
    }

    public void setContentAction(LoaderAction contentAction) {
        this.contentAction = contentAction;
    }

    public int getError() {
        return error;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
