package com.dynatrace.diagnostics.global.counter;

import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;

/**
 * Extended implementation of {@link StatCounter} with some extra fields
 * that are more making sense when you count timings.
 * For example it is possible that two or more counted values(timings) representing minimum while
 * you wouldn't like to count them twice(for example if they exceed some threshold).
 * You can't determine whether counter minimum or maximum was changed with {@link #isEmpty()}
 * method if there is 0 "correct timing" in counter but some "invalid timings".
 *
 */
@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ExtendedStatCounter extends StatCounter {

	/**
	 * These four fields report what the most recent add0 call did to the minimum and maximum, and
	 * are cleared by update0 and reset.
	 */
	public boolean minChangedByLast;
	public boolean maxChangedByLast;
	public double prevMin;
	public double prevMax;

	public ExtendedStatCounter() {
		super();
	}

	public ExtendedStatCounter(final StatCounter counter) {
		update(counter);
	}

	/**
	 * Same merge as StatCounter.add0, but it also records whether this call moved the minimum or
	 * maximum and what the previous value was.
	 */
	@Override
	protected void add0(final double first, final double last, final double sum, final double min, final double max, final int count, final int numbers) {
		final boolean empty = isEmpty();
		if (empty && isNonNegative(first)) {
			this.first = first;
		}
		if (isNonNegative(last)) {
			this.last = last;
		}
		if (isNonNegative(sum)) {
			this.sum += sum;
		}
		// When the counter is empty, prevMin takes whatever min held before, which after reset is
		// 0.
		if (isNonNegative(min) && (empty || min < this.min)) {
			this.prevMin = this.min;
			this.min = min;
			minChangedByLast = true;
		} else {
			// Any add that does not lower the minimum clears the flag, so the flag only ever
			// describes the latest call.
			minChangedByLast = false;
		}
		if (isNonNegative(max) && (empty || max > this.max)) {
			this.prevMax = this.max;
			this.max = max;
			maxChangedByLast = true;
		} else {
			maxChangedByLast = false;
		}
		if (isNonNegative(count)) {
			this.count += count;
		}
		if (isNonNegative(numbers)) {
			this.numbers += numbers;
		}
	}

	@Override
	protected void update0(final double first, final double last, final double sum, final double min, final double max, final int count, final int numbers) {
		// Re-initialising drops the change history, so the flags read false and the previous
		// values read 0.
		super.update0(first, last, sum, min, max, count, numbers);
		this.minChangedByLast = false;
		this.maxChangedByLast = false;
		this.prevMin = 0;
		this.prevMax = 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// The cast is safe because super.equals already required an identical class.
		ExtendedStatCounter other = (ExtendedStatCounter) obj;
		if (maxChangedByLast != other.maxChangedByLast) {
			return false;
		}
		if (minChangedByLast != other.minChangedByLast) {
			return false;
		}
		if (Double.doubleToLongBits(prevMax) != Double.doubleToLongBits(other.prevMax)) {
			return false;
		}
		if (Double.doubleToLongBits(prevMin) != Double.doubleToLongBits(other.prevMin)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (maxChangedByLast ? 1231 : 1237);
		result = prime * result + (minChangedByLast ? 1231 : 1237);
		long temp;
		temp = Double.doubleToLongBits(prevMax);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(prevMin);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}
