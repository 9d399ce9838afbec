/*
 * A run delivers at most one of these calls, passing the runnable so its error and content action
 * can be read.
 */
package com.dalrinex.base.core.loaders;

/**
 * Told on the main thread how a LoaderRunnable ended.
 */
public interface LoaderListener {
    void onLoaderSuccess(LoaderRunnable request);

    void onLoaderFailed(LoaderRunnable request);
}
