package com.dynatrace.diagnostics.util;

import java.util.Arrays;

/**
 * A set of intervals on a (time) axis, held as the ascending bounds <code>start0, end0, start1, end1, ...</code>.
 */
public class IntervalSet {

	private final double[] bounds;

	/**
	 * @param bounds the bounds, start and end of each interval in ascending order
	 */
	public IntervalSet(double[] bounds) {
		// Copied, so later changes to the caller's array do not reach this set; the order is not
		// checked.
		this.bounds = bounds.clone();
	}

	/**
	 * @return a copy of the bounds
	 */
	public double[] getAsArray() {
		return bounds.clone();
	}

	@Override
	public boolean equals(Object obj) {
		// Exact comparison of the doubles, as Double.equals does: NaN equals NaN, but 0.0 differs
		// from -0.0.
		return obj instanceof IntervalSet && Arrays.equals(bounds, ((IntervalSet) obj).bounds);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bounds);
	}

	@Override
	public String toString() {
		return "IntervalSet" + Arrays.toString(bounds);
	}
}
