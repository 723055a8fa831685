package com.dynatrace.diagnostics.util.modern.watchdog;

import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * Watches registered threads: each must call {@link #ping()} at least once per its interval. Once a
 * live thread has not pinged for longer, the watch dog acts as its {@link WatchDogNotificationType}
 * says.
 */
public class WatchDog {

	private static final Logger logger = Logger.getLogger(WatchDog.class.getName());

	private final Map<Thread, Watch> watches = new ConcurrentHashMap<>();

	private static class Watch {
		final WatchDogNotificationType type;
		final long interval;
		/**
		 * Volatile because ping writes it on the watched thread and check reads it on the timer
		 * thread.
		 */
		volatile long lastPing = System.currentTimeMillis();

		Watch(WatchDogNotificationType type, long interval) {
			this.type = type;
			this.interval = interval;
		}
	}

	/** Checks the watched threads every checkPeriod milliseconds, on a daemon thread. */
	public WatchDog(long checkPeriod) {
		// Each instance starts its own daemon timer thread, which never keeps the process alive.
		// The first check comes one period after construction.
		new Timer("WatchDog", true).schedule(new TimerTask() {

			@Override
			public void run() {
				check();
			}
		}, checkPeriod, checkPeriod);
	}

	/** Watches the thread, which must ping at least every interval milliseconds from now on; a null thread is ignored. */
	public void register(Thread thread, WatchDogNotificationType type, long interval) {
		if (thread != null) {
			// A second registration replaces the first and restarts its clock.
			watches.put(thread, new Watch(type, interval));
		}
	}

	public void unregister(Thread thread) {
		if (thread != null) {
			watches.remove(thread);
		}
	}

	/** Reports that the calling thread is alive. */
	public void ping() {
		Watch watch = watches.get(Thread.currentThread());
		if (watch != null) {
			watch.lastPing = System.currentTimeMillis();
		}
	}

	void check() {
		long now = System.currentTimeMillis();
		for (Map.Entry<Thread, Watch> entry : watches.entrySet()) {
			Thread thread = entry.getKey();
			Watch watch = entry.getValue();
			// Dead threads are dropped without a report. ConcurrentHashMap allows removal during
			// this iteration.
			if (!thread.isAlive()) {
				watches.remove(thread);
			} else if (now - watch.lastPing > watch.interval) {
				logger.severe("Thread '" + thread.getName() + "' did not report for " + (now - watch.lastPing) + " ms, at "
						+ Arrays.toString(thread.getStackTrace()));
				if (watch.type == WatchDogNotificationType.EXIT23) {
					System.exit(23);
				}
			}
		}
	}
}
