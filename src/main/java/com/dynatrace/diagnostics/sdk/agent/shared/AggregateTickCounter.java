package com.dynatrace.diagnostics.sdk.agent.shared;

/**
 * Accumulates count, total, minimum and maximum of tick counts.
 */
public class AggregateTickCounter {

	private int count;
	private long tickCountTotal;
	private long tickCountMin;
	private long tickCountMax;

	public void increaseCounters(long tickCount) {
		// While count is 0, the first tick sets min and max, so the zero start values never show.
		// Ticks 5, 3, 9 give min 3, max 9 and total 17.
		if (count == 0 || tickCount < tickCountMin) {
			tickCountMin = tickCount;
		}
		if (count == 0 || tickCount > tickCountMax) {
			tickCountMax = tickCount;
		}
		count++;
		tickCountTotal += tickCount;
	}

	/**
	 * The setters overwrite single fields. Callers must keep count, min, max and total consistent
	 * with each other.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public void setTickCountMax(long tickCountMax) {
		this.tickCountMax = tickCountMax;
	}

	public void setTickCountMin(long tickCountMin) {
		this.tickCountMin = tickCountMin;
	}

	public void setTickCountTotal(long tickCountTotal) {
		this.tickCountTotal = tickCountTotal;
	}

	/**
	 * @return whether this is the shared empty counter, which must not be changed.
	 */
	public boolean isEmptyInstance() {
		return false;
	}
}
