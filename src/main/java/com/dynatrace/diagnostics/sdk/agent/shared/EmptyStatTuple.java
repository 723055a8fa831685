/*
 * Shared StatTuple singleton whose add throws UnsupportedOperationException and which reports
 * itself as the empty instance.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

class EmptyStatTuple extends StatTuple {
	static final StatTuple instance = new EmptyStatTuple();
	
	private EmptyStatTuple() {
	}

	@Override
	public void add(int value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEmptyInstance() {
		return true;
	}
	
}
