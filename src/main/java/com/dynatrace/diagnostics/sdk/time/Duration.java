/*
 * Holds an immutable amount of time as a long value plus its TimeUnit, with conversions that
 * delegate to TimeUnit. TimeUnit conversions clamp to Long.MIN_VALUE or Long.MAX_VALUE on overflow
 * instead of wrapping. Equality compares unit and value separately, so 60 seconds and 1 minute are
 * not equal.
 */
package com.dynatrace.diagnostics.sdk.time;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;

/**
 * A representation of a duration in time measured in its provided {@link TimeUnit}. 
 */
public final class Duration {

	private final long value;
	
	private final TimeUnit unit;
	
	public Duration(final long value, final TimeUnit unit) {
		this.value = value;
		// Validate.notNull throws NullPointerException for a null unit, so every instance has a
		// unit.
		this.unit = Validate.notNull(unit, "The given TimeUnit must not be null");
	}
	
	public long getValue() {
		return value;
	}
	
	public TimeUnit getUnit() {
		return unit;
	}
	
	public long toMillis() {
		// Conversion to a coarser unit truncates: 1500 milliseconds gives 1 in toSeconds.
		return unit.toMillis(value);
	}
	
	public long toSeconds() {
		return unit.toSeconds(value);
	}
	
	public long toMinutes() {
		return unit.toMinutes(value);
	}
	
	public void sleep() throws InterruptedException {
		// Units finer than milliseconds truncate, so 999 microseconds sleeps for 0 ms. A negative
		// value makes Thread.sleep throw IllegalArgumentException.
		Thread.sleep(unit.toMillis(value));
	}
	
	@Override
	public String toString() {
		// Example: inSeconds(5) prints "5 seconds".
		return TextUtils.merge("{0} {1}", String.valueOf(value), unit.name().toLowerCase());
	}
	
	public static Duration inMillis(long amount) {
		return new Duration(amount, TimeUnit.MILLISECONDS);
	}
	
	public static Duration inSeconds(long amount) {
		return new Duration(amount, TimeUnit.SECONDS);
	}
	
	public static Duration inHours(long amount) {
		return new Duration(amount, TimeUnit.HOURS);
	}
	
	public static Duration inMinutes(long amount) {
		return new Duration(amount, TimeUnit.MINUTES);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		result = prime * result + (int) (value ^ (value >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Duration other = (Duration) obj;
		// TimeUnit is an enum, so an identity comparison is enough to tell whether the units are
		// the same.
		if (unit != other.unit) {
			return false;
		}
		if (value != other.value) {
			return false;
		}
		return true;
	}
	
}
