package com.dynatrace.diagnostics.util.threads;

import java.util.concurrent.Callable;

/**
 * A named task whose result {@link #execute()} computes. {@link #toString()} tells its name and whether it is
 * waiting, running or finished, e.g. for thread dumps and logs.
 *
 * @param <V> the result type
 */
public abstract class StatusCallable<V> implements Callable<V> {

	/**
	 * Volatile because thread dumps and logs read it from other threads.
	 */
	private volatile String status = "waiting";

	/**
	 * @return the name of the task
	 */
	public abstract String getName();

	/**
	 * Computes the result.
	 */
	protected abstract V execute() throws Exception;

	@Override
	public final V call() throws Exception {
		status = "running";
		try {
			return execute();
		} finally {
			// Set even when execute throws.
			status = "finished";
		}
	}

	@Override
	public String toString() {
		return getName() + " (" + status + ")";
	}
}
