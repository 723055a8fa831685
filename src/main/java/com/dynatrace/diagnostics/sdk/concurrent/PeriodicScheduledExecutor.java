package com.dynatrace.diagnostics.sdk.concurrent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The shared executor for periodic housekeeping tasks; it runs them one at a time in a daemon thread.
 */
public class PeriodicScheduledExecutor implements PeriodicScheduledExecutorInterface {

	private static final Logger logger = Logger.getLogger(PeriodicScheduledExecutor.class.getName());

	private static final PeriodicScheduledExecutor instance = new PeriodicScheduledExecutor();

	private final ScheduledExecutorService executor;

	private PeriodicScheduledExecutor() {
		// A single thread: tasks never run in parallel, so one long run delays all the others.
		ScheduledThreadPoolExecutor stpe = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "PeriodicScheduledExecutor");
				// A daemon thread, so pending housekeeping never keeps the JVM from exiting.
				thread.setDaemon(true);
				return thread;
			}
		});
		// Cancelled tasks leave the queue at once instead of staying until their due time.
		stpe.setRemoveOnCancelPolicy(true);
		executor = stpe;
	}

	public static PeriodicScheduledExecutor getInstance() {
		return instance;
	}

	/**
	 * A failing run is logged and does not stop the later runs.
	 */
	@Override
	public ScheduledFuture<?> scheduleWithFixedDelay(final Runnable task, long initialDelay, long delay, TimeUnit unit) {
		return executor.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// An exception escaping a run would suppress all later runs of the task; only
				// RuntimeException is caught, so an Error still ends them.
				try {
					task.run();
				} catch (RuntimeException e) {
					logger.log(Level.WARNING, "Periodic task " + task + " failed", e);
				}
			}
		}, initialDelay, delay, unit);
	}

	/**
	 * A periodic task that runs while a debug flag says so: {@link #doSchedulementAccordingDebugFlags()} starts,
	 * reschedules or stops it after {@link #shouldSchedule()}, {@link #getDelay()} and {@link #getTimeUnit()}.
	 * Registered as change listener of its flags, it follows each change.
	 */
	public abstract static class DebugFlagExecutorClient implements Runnable, PropertyChangeListener {

		private final PeriodicScheduledExecutorInterface executor;
		private ScheduledFuture<?> future;
		private long scheduledDelay;
		private TimeUnit scheduledUnit;

		protected DebugFlagExecutorClient(PeriodicScheduledExecutorInterface executor) {
			this.executor = executor;
		}

		/**
		 * @return whether the task is to run
		 */
		public abstract boolean shouldSchedule();

		/**
		 * @return the time between two runs, in {@link #getTimeUnit()}
		 */
		public abstract long getDelay();

		public abstract TimeUnit getTimeUnit();

		/**
		 * Synchronized so that flag changes arriving together cannot schedule the task twice.
		 */
		public synchronized void doSchedulementAccordingDebugFlags() {
			boolean schedule = shouldSchedule();
			// Delay and unit are only asked for while scheduling is wanted.
			long delay = schedule ? getDelay() : 0;
			TimeUnit unit = schedule ? getTimeUnit() : null;
			// Cancels when the task is no longer wanted or its timing changed; cancel(false) lets
			// a run in progress finish.
			if (future != null && (!schedule || delay != scheduledDelay || unit != scheduledUnit)) {
				future.cancel(false);
				future = null;
			}
			if (schedule && future == null) {
				// The first run also waits one full delay.
				future = executor.scheduleWithFixedDelay(this, delay, delay, unit);
				scheduledDelay = delay;
				scheduledUnit = unit;
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			doSchedulementAccordingDebugFlags();
		}
	}
}
