package com.dynatrace.diagnostics.util.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates executor services with named daemon threads.
 */
public final class ExecutorServiceFactory {

	private ExecutorServiceFactory() {
	}

	/**
	 * Creates an executor that runs its tasks one after the other in a single thread, which ends after being idle
	 * for the given time and is started again for the next task.
	 *
	 * @param name the name of the thread
	 * @param timeout how long the idle thread is kept
	 * @param unit the unit of <code>timeout</code>
	 * @return the executor
	 */
	public static ExecutorService newSingleThreadExecutorWithTimeout(final String name, long timeout, TimeUnit unit) {
		final AtomicInteger count = new AtomicInteger();
		// One thread and an unbounded queue, so tasks run in submission order and are never
		// rejected for lack of room.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, timeout, unit, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						// Each restarted thread gets the next number, e.g. "name-1" and then
						// "name-2".
						Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
						thread.setDaemon(true);
						return thread;
					}
				});
		// Lets even the single core thread end when idle. This throws IllegalArgumentException if
		// the timeout is not positive.
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
}
