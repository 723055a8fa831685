package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * Listens to Portlet refresh events and keeps track of them.
 */
public final class PortletSpyRefreshListener implements PortletRefreshListener {
	/** Singleton instance of the spy listener. */
	public static final PortletSpyRefreshListener INSTANCE = new PortletSpyRefreshListener();

	/** Counter for refreshes. */
	private int numRefreshes = 0;
	/** Counter for idle notifications. */
	private int numIdles = 0;

	/** Private constructor. */
	private PortletSpyRefreshListener() {
	}

	/** {@inheritDoc} */
	@Override
	public void notifyRefreshing() {
		// All counters are guarded by the singleton's monitor, so reads and updates from different
		// threads stay consistent.
		synchronized (INSTANCE) {
			numRefreshes++;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void notifyIdle() {
		synchronized (INSTANCE) {
			numIdles++;
			// Keeps numRefreshes >= numIdles even when an idle notification arrives without a
			// matching refresh; e.g. refreshes 2 and idles going 2 to 3 lifts refreshes to 3.
			if (numRefreshes < numIdles) {
				numRefreshes = numIdles;
			}
		}
	}

	/**
	 * Retrieve the number of refresh events.
	 * 
	 * @return the number of refresh events
	 */
	public int getNumRefreshes() {
		synchronized (INSTANCE) {
			return numRefreshes;
		}
	}

	/**
	 * Retrieve the number of idle events.
	 * 
	 * @return the number of idle events
	 */
	public int getNumIdles() {
		synchronized (INSTANCE) {
			return numIdles;
		}
	}

	/**
	 * Get the current status {numrefreshes, numidles}.
	 * 
	 * @return current status of the listener
	 */
	public int[] getStatus() {
		// Both values are read under one lock, so the pair is a consistent snapshot: index 0 is
		// refreshes, index 1 is idles.
		synchronized (INSTANCE) {
			return new int[] { numRefreshes, numIdles };
		}
	}
}
