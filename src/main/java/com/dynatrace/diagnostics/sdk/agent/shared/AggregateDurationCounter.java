/*
 * Accumulates a count, a total, a minimum and a maximum of durations in milliseconds, and derives
 * the average from total and count. Values come either from the four-argument constructor or from
 * calls to increaseCounters, one duration at a time. Each setter overwrites its field alone, so
 * setters can leave count and total out of step.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public class AggregateDurationCounter {

	private static final double DEFAULT_DURATION = 0.0D;

	private static final int DEFAULT_COUNT = 0;

	private int count = DEFAULT_COUNT;

	private double durationTotalMs = DEFAULT_DURATION;

	private double durationMinMs = DEFAULT_DURATION;

	private double durationMaxMs = DEFAULT_DURATION;

	public AggregateDurationCounter() {
	}

	public AggregateDurationCounter(final int count, final double durationTotalMs, final double durationMinMs,
			final double durationMaxMs) {
		this.count = count;
		this.durationTotalMs = durationTotalMs;
		this.durationMinMs = durationMinMs;
		this.durationMaxMs = durationMaxMs;
	}

	/**
	 * A minimum or maximum still equal to 0.0 is taken as unset, so the next duration replaces it
	 * instead of being compared; e.g. durations 3 then 7 give count 2, total 10, min 3, max 7.
	 */
	public void increaseCounters(final double duration) {
		this.count++;
		this.durationTotalMs += duration;
		if (this.durationMinMs == DEFAULT_DURATION) {
			this.durationMinMs = duration;
		} else {
			this.durationMinMs = Math.min(this.durationMinMs, duration);
		}
		if (this.durationMaxMs == DEFAULT_DURATION) {
			this.durationMaxMs = duration;
		} else {
			this.durationMaxMs = Math.max(this.durationMaxMs, duration);
		}
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(final int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("count: ");
		sb.append(this.count);
		sb.append(";");
		sb.append("durationTotalMs: ");
		sb.append(this.durationTotalMs);
		sb.append(";");
		sb.append("durationMinMs: ");
		sb.append(this.durationMinMs);
		sb.append(";");
		sb.append("durationMaxMs ");
		sb.append(this.durationMaxMs);
		return sb.toString();
	}

	public double getDurationTotalMs() {
		return this.durationTotalMs;
	}

	public void setDurationTotalMs(final double durationTotalMs) {
		this.durationTotalMs = durationTotalMs;
	}

	public double getDurationMinMs() {
		return this.durationMinMs;
	}

	public void setDurationMinMs(final double durationMinMs) {
		this.durationMinMs = durationMinMs;
	}

	public double getDurationMaxMs() {
		return this.durationMaxMs;
	}

	public void setDurationMaxMs(final double durationMaxMs) {
		this.durationMaxMs = durationMaxMs;
	}

	/**
	 * A count of zero returns 0.0 instead of dividing by zero; otherwise the result is total over
	 * count, e.g. 10 / 2 = 5.
	 */
	public double getDurationAvgMs() {
		if (this.count == DEFAULT_COUNT) {
			return DEFAULT_DURATION;
		}
		return this.durationTotalMs / this.count;
	}
}
