/*
 * Shared AggregateTickCounter singleton that cannot be modified. Each setter and increaseCounters
 * throws UnsupportedOperationException, and isEmptyInstance returns true so that callers can tell
 * it apart.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

class EmptyAggregateTickCounter extends AggregateTickCounter {
	static final AggregateTickCounter instance = new EmptyAggregateTickCounter();

	/**
	 * Private, so the static instance is the only object.
	 */
	private EmptyAggregateTickCounter() {
	}

	@Override
	public void increaseCounters(long tickCount) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCount(int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTickCountMax(long tickCountMax) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTickCountMin(long tickCountMin) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTickCountTotal(long tickCountTotal) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEmptyInstance() {
		return true;
	}
	
}
