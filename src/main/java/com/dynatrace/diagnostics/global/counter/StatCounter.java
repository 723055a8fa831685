/*
 * Accumulates non-negative values, or whole counters, into first, last, sum, min, max, a count and
 * a numbers tally. Every add path funnels into add0 and every reset or update into update0, both
 * protected so subclasses can extend them. The counter is empty while numbers is 0, and then each
 * statistic getter returns -1.0. The average divides the sum by numbers, not by count, so
 * addWithCount can weight count without changing the average. Fields are public, and equals
 * compares their raw values.
 */
package com.dynatrace.diagnostics.global.counter;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Not thread-safe data collector which provide count, sum, average, min, max accessors
 * and accepts new elements via {@link #add(double value)} method.
 * The class provides ordinary {@link #equals(Object)} and {@link #hashCode()} and a readable {@link #toString()}
 * for simpler debugging.
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class StatCounter implements StatCounterInterface {

	/**
	 * One shared instance is created once, so empty() returns the same object on every call.
	 */
	private static final StatCounter EMPTY_INSTANCE = new UnmodifiableStatCounter();

	public double first;
	public double last;
	public double sum;
	public double min;
	public double max;
	public int count;
	public int numbers;

	public static StatCounter empty() {
		return EMPTY_INSTANCE;
	}

	public StatCounter() {
		// Default ctor
	}

	public StatCounter(final double first) {
		add(first);
	}

	/**
	 * NaN is not less than zero, so it passes this check and is accepted.
	 */
	static boolean isNonNegative(final double value) {
		return !(value < 0.0);
	}

	static boolean isNonNegative(final int value) {
		return !(value < 0);
	}

	/**
	 * Calls isEmpty directly, so a null counter throws NullPointerException.
	 */
	static boolean isNotEmpty(final CounterInterface another) {
		return !another.isEmpty();
	}

	@Override
	public void add(final double value) {
		if (isNonNegative(value)) {
			// A single value fills all five value slots and adds 1 to both count and numbers.
			// Example: adding 5 then 3 to an empty counter gives first 5, last 3, sum 8, min 3,
			// max 5, count 2, numbers 2 and average 4.
			add0(value, value, value, value, value, 1, 1);
		}
	}

	@Override
	public final void addWithCount(final double value, final int count) {
		if (isNonNegative(value)) {
			// Count grows by the given count but numbers only by 1. For example, addWithCount(10,
			// 4) on an empty counter leaves count 4, numbers 1 and average 10.
			add0(value, value, value, value, value, count, 1);
		}
	}

	@Override
	public final void add(final CounterInterface other) {
		if (isNotEmpty(other)) {
			// Empty counters are skipped, so their -1.0 sentinel values never enter the merge.
			add0(other.getFirst(), other.getLast(), other.getSum(), other.getMin(), other.getMax(), other.getCount(), other.getNumbers());
		}
	}

	@Override
	public final void addWithCount(final CounterInterface other, final int count) {
		if (isNotEmpty(other)) {
			add0(other.getFirst(), other.getLast(), other.getSum(), other.getMin(), other.getMax(), count, other.getNumbers());
		}
	}

	protected void add0(final double first, final double last, final double sum, final double min, final double max, final int count, final int numbers) {
		// Emptiness is read before any field changes, so first is set only when nothing has been
		// added yet, and min and max are replaced outright on the first merge rather than compared
		// with stale zeros. Each negative input skips only its own field; this is how the -1.0
		// first passed by the five-argument add leaves first untouched.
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
		if (isNonNegative(min) && (empty || min < this.min)) {
			this.min = min;
		}
		if (isNonNegative(max) && (empty || max > this.max)) {
			this.max = max;
		}
		if (isNonNegative(count)) {
			this.count += count;
		}
		if (isNonNegative(numbers)) {
			this.numbers += numbers;
		}
	}

	@Override
	public boolean isEmpty() {
		return numbers == 0;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getNumbers() {
		return numbers;
	}

	@Override
	public double getAvg() {
		return isEmpty() ? -1.0 : sum / numbers;
	}

	@Override
	public double getLast() {
		return isEmpty() ? -1.0 : last;
	}

	@Override
	public double getFirst() {
		return isEmpty() ? -1.0 : first;
	}

	@Override
	public double getMax() {
		return isEmpty() ? -1.0 : max;
	}

	@Override
	public double getMin() {
		return isEmpty() ? -1.0 : min;
	}

	@Override
	public double getSum() {
		return isEmpty() ? -1.0 : sum;
	}

	@Override
	public final void add(final double last, final double sum, final double min, final double max, final int count) {
		// Passes -1.0 as first so add0 never sets it, and uses count for numbers as well.
		add0(-1.0, last, sum, min, max, count, count);
	}

	@Override
	public void reset() {
		// Sets every field to zero, numbers included, so the counter is empty again and its
		// getters return -1.0.
		update0(0.0, 0.0, 0.0, 0.0, 0.0, 0, 0);
	}

	@Override
	public final void update(final double last, final double sum, final double min, final double max, final int count) {
		// Sets first to 0.0 and makes numbers equal to count.
		update0(0.0, last, sum, min, max, count, count);
	}

	@Override
	public final void update(final double first, final double last, final double sum, final double min, final double max, final int count) {
		update0(first, last, sum, min, max, count, count);
	}

	public final void update(final StatCounter counter) {
		update0(counter.first, counter.last, counter.sum, counter.min, counter.max, counter.count, counter.numbers);
	}

	protected void update0(final double first, final double last, final double sum, final double min, final double max, final int count, final int numbers) {
		this.first = first;
		this.last = last;
		this.sum = sum;
		this.min = min;
		this.max = max;
		this.count = count;
		this.numbers = numbers;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("StatCounter values: ");
		sb.append("count=").append(count);
		sb.append(", numbers=").append(numbers);
		sb.append(", sum=").append(sum);
		// Prints the raw fields, including zeros for an empty counter, but takes the average from
		// getAvg, which shows -1.0 when empty.
		sb.append(", avg=").append(getAvg());
		sb.append(", min=").append(min);
		sb.append(", max=").append(max);
		sb.append(", first=").append(first);
		sb.append(", last=").append(last);
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// StatCounter. Doubles compare by bit pattern.
		if (getClass() != obj.getClass()) {
			return false;
		}
		StatCounter other = (StatCounter) obj;
		if (count != other.count) {
			return false;
		}
		if (numbers != other.numbers) {
			return false;
		}
		if (Double.doubleToLongBits(last) != Double.doubleToLongBits(other.last)) {
			return false;
		}
		if (Double.doubleToLongBits(first) != Double.doubleToLongBits(other.first)) {
			return false;
		}
		if (Double.doubleToLongBits(max) != Double.doubleToLongBits(other.max)) {
			return false;
		}
		if (Double.doubleToLongBits(min) != Double.doubleToLongBits(other.min)) {
			return false;
		}
		if (Double.doubleToLongBits(sum) != Double.doubleToLongBits(other.sum)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + count;
		result = prime * result + numbers;
		long temp;
		temp = Double.doubleToLongBits(last);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(first);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(max);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(min);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(sum);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

}
