package com.dynatrace.diagnostics.util.modern;

/**
 * A mutable boolean, e.g. for a second result of a call.
 */
public class BooleanWrapper {

	/**
	 * Starts false.
	 */
	private boolean value;

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}
}
