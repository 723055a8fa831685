package com.dynatrace.diagnostics.global.counter;

/**
 * Concurrent implementation of {@link ConcurrentStatCounter} which spreads values
 * over several {@link StatCounter} stripes chosen by the calling thread's id.
 *
 */
public final class AtomicStatCounter implements ConcurrentStatCounter {

	/**
	 * Spreads writes over several StatCounter stripes so that threads seldom share a lock.
	 */
	private static final boolean TRUE_FLAG = true;
	private static final boolean FALSE_FLAG = false;
	private final StatCounter[] counters;

	/**
	 * stripeCount must be at least 1; with 0 stripes, choosing a stripe divides by zero.
	 */
	public AtomicStatCounter(final int stripeCount) {
		counters = new StatCounter[stripeCount];
		for (int i = 0; i < counters.length; i++) {
			counters[i] = new StatCounter();
		}
	}

	@Override
	public void add(final double value) {
		// Each stripe is guarded by its own monitor, and the same lock is taken again while
		// collecting.
		StatCounter counter = counters[selectStripe()];
		synchronized (counter) { // there should be no contention on it, use synchronization/locking primitives instead of CAS
			counter.add(value);
		}
	}

	@Override
	public void addWithCount(final double value, final int count) {
		StatCounter counter = counters[selectStripe()];
		synchronized (counter) { // there should be no contention on it, use synchronization/locking primitives instead of CAS
			counter.addWithCount(value, count);
		}
	}

	@Override
	public void add(final CounterInterface other) {
		StatCounter counter = counters[selectStripe()];
		synchronized (counter) { // there should be no contention on it, use synchronization/locking primitives instead of CAS
			counter.add(other);
		}
	}

	/**
	 * The stripe is derived from the current thread id, so a given thread always writes to the
	 * same stripe.
	 */
	private int selectStripe() {
		return (int) (Thread.currentThread().getId() & (((1 << 31) - 1) % counters.length));
	}

	@Override
	public StatCounterInterface getAndReset() {
		return collect(TRUE_FLAG);
	}

	@Override
	public StatCounterInterface get() {
		return collect(FALSE_FLAG);
	}

	/**
	 * collects data from all stripes in a non-atomic transactional way
	 *
	 * @param resetCounters whether each stripe is reset after it was collected
	 * @return summed/collected data
	 */
	private StatCounterInterface collect(final boolean resetCounters) {
		// Stripes are locked one at a time, so the sum is not one consistent snapshot of all
		// stripes at a single moment.
		final StatCounter result = new StatCounter();
		for (StatCounter counter : counters) {
			synchronized (counter) { // there should be no contention on it, use synchronization/locking primitives instead of CAS
				result.add(counter);
				if (resetCounters) {
					// Resetting inside the same lock keeps values added to this stripe between the
					// read and the reset from being lost.
					counter.reset();
				}
			}
		}
		return result;
	}

}
