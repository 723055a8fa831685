package com.dynatrace.diagnostics.global.transactionsampling;

/**
 * Helper class for accessing Thread state flags.
 */
public abstract class ThreadStateHelper {
	private ThreadStateHelper() {}
	
	/**
	 * thread running code
	 */
	public static final byte STATE_RUNNABLE = 0;
	
	/**
	 * thread waiting
	 */
	public static final byte STATE_WAITING = 1;
	
	/**
	 * thread sleeping
	 */
	public static final byte STATE_SLEEPING = 2;
	
	/**
	 * thread blocked on a monitor
	 */
	public static final byte STATE_BLOCKED = 3;
	
	/**
	 * Mask to get the actual state
	 */
	public static final byte STATE_MASK = 0x0F;
	
	/**
	 * Thread was in native code at time of measurement
	 */
	public static final byte STATE_FLAG_IN_NATIVE = (byte)0x10;
	
	/**
	 * Indicates if the thread is suspended
	 */
	public static final byte STATE_FLAG_SUSPENDED = 0x20;
	
	/**
	 * Indicates if the thread was interrupted
	 */
	public static final byte STATE_FLAG_INTERRUPTED = 0x40;

	/**
	 * @return true if the thread is runnable and not suspended, false otherwise
	 */
	public static boolean isCpu(final byte state) {
		// A suspended thread is never counted as CPU time, even when its base state is runnable.
		if((state & STATE_FLAG_SUSPENDED) != 0) {
			return false;
		}
		return (state & STATE_MASK) == STATE_RUNNABLE;
	}
	
	/**
	 * @return true if the thread is waiting, sleeping or suspended
	 */
	public static boolean isWaiting(final byte state) {
		// A suspended thread counts as waiting whatever its base state is, so for some states
		// isWaiting and isBlocked can both be true.
		return (state & STATE_MASK) == STATE_SLEEPING || 
			(state & STATE_MASK) == STATE_WAITING || 
			(state & STATE_FLAG_SUSPENDED) != 0;
	}
	
	/**
	 * @return true if the thread is blocked on some lock
	 */
	public static boolean isBlocked(final byte state) {
		return (state & STATE_MASK) == STATE_BLOCKED;
	}
	
}
