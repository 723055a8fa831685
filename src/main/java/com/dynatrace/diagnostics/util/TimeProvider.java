package com.dynatrace.diagnostics.util;

import java.util.concurrent.TimeUnit;

/**
 * The clock of the product.
 */
public final class TimeProvider {

	private TimeProvider() {
	}

	/**
	 * @return the wall-clock time in milliseconds since the epoch
	 */
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * @return a time stamp in milliseconds that only grows (unaffected by changes of the system clock); it is
	 *         meaningful only as the difference of two stamps
	 */
	public static long getTimeStamp() {
		// nanoTime has an arbitrary origin that may be negative; toMillis truncates, e.g.
		// 1,999,999 ns gives 1 ms.
		return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
	}
}
