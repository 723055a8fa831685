package com.dynatrace.diagnostics.sdk.memento;

/**
 * Thrown when a memento has the wrong type.
 * 
 */
public class IllegalMementoTypeException extends Exception {

	private static final long serialVersionUID = -3336519373572474599L;

	/**
	 * Either type may be null; the constructor stores the values as given.
	 */
	private final String expectedMementoType;
	private final String actualMementoType;

	/**
	 * @param expected
	 *            - The memento type that was expected
	 * @param actual
	 *            - the memento type we actually got
	 */
	public IllegalMementoTypeException(String expected, String actual) {
		// No message is set, so getMessage returns null; read the two getters instead.
		super();
		this.expectedMementoType = expected;
		this.actualMementoType = actual;
	}

	/**
	 * @return The name of the memento type we actually got
	 */
	public String getActualMementoType() {
		return actualMementoType;
	}

	/**
	 * @return The name of the memento type we expected
	 */
	public String getExpectedMementoType() {
		return expectedMementoType;
	}

}
