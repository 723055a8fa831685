/*
 * Read-only ExtendedStatCounter: both protected mutation hooks throw
 * UnsupportedOperationException, so its values cannot change through them.
 */
package com.dynatrace.diagnostics.global.counter;

public class UnmodifiableExtendedStatCounter extends ExtendedStatCounter {

	/**
	 * Any add routed here fails and leaves the stored values unchanged.
	 */
	@Override
	protected void add0(final double sum, final double sumOfSquares, final double min,
			final double max, final double firstAdded, final int count, final int lastCount) {
		throw new UnsupportedOperationException("UnmodifiableStatCounter must not be modified");
	}

	@Override
	protected void update0(final double sum, final double sumOfSquares, final double min,
			final double max, final double lastAdded, final int count, final int lastCount) {
		throw new UnsupportedOperationException("UnmodifiableStatCounter must not be modified");
	}

}
