package com.dynatrace.diagnostics.util.modern;

/**
 * A mutable int, e.g. to count inside an anonymous class.
 */
public class IntegerWrapper {

	/**
	 * This is a plain field: a set made in one thread may stay unseen by other threads.
	 */
	private int value;

	public IntegerWrapper(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setInt(int value) {
		this.value = value;
	}
}
