package com.dynatrace.diagnostics.sdk.concurrent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks periodically.
 */
public interface PeriodicScheduledExecutorInterface {

	/**
	 * Runs the task first after <code>initialDelay</code>, then again <code>delay</code> after each run has ended,
	 * until the returned future is cancelled.
	 */
	ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit);
}
