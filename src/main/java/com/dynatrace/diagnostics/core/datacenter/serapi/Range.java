/*
 * Holds a closed interval between two comparable bounds. The single-value constructor and setter
 * set both ends to the same value.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

/**
 * A range type.
 *
 * @param <T>
 *            The type of the range boundaries
 */
public final class Range<T extends Comparable<T>> implements Comparable<Range<T>> {
	T from;
	T to;

	public Range() {
		// do nothing
	}

	public Range(final T from) {
		this.from = from;
		this.to = from;
	}

	public Range(final T from, final T to) {
		this.from = from;
		this.to = to;
	}

	public void setRange(final T from, final T to) {
		this.from = from;
		this.to = to;

	}

	public void setRange(final T from) {
		this.from = from;
		this.to = from;
	}

	public boolean includes(final T value) {
		// Both ends are inclusive: for 3..5, includes(3) and includes(5) are true and includes(6)
		// is false. Bounds left unset by the no-arg constructor cause a NullPointerException here.
		return ((from.compareTo(value) <= 0) && to.compareTo(value) >= 0);
	}

	@Override
	public int compareTo(final Range<T> range) {
		if (range == null) {
			throw new IllegalArgumentException("range must not be null");
		}
		// Any non-null range compares as equal to this one.
		return 0;
	}

	public T getFrom() {
		return from;
	}

	public T getTo() {
		return to;
	}

}
