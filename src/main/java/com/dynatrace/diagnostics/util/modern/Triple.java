package com.dynatrace.diagnostics.util.modern;

/**
 * An immutable triple of values.
 */
public class Triple<A, B, C> extends Tuple<A, B> {

	private final C value3;

	public Triple(A value1, B value2, C value3) {
		super(value1, value2);
		this.value3 = value3;
	}

	public C getValue3() {
		return value3;
	}
}
