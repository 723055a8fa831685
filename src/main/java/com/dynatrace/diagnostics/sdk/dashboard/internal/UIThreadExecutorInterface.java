package com.dynatrace.diagnostics.sdk.dashboard.internal;

/**
 * Lets callers hand work to the UI thread without depending on a particular display
 * implementation.
 */
public interface UIThreadExecutorInterface {

    /**
     * Executes the given <code>Runnable</code> in the UI thread.
     *
     * @param toExecute The runnable to execute.
     * @param allowAsync Specifies whether the runnable may be executed asynchronously.
     */
    void runInUIThread(Runnable toExecute, boolean allowAsync);

}
