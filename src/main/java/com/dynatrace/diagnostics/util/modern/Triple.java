/*
 * Adds a third value to Tuple. Equality and hash fold that value into the pair's, so a Triple
 * equals only another Triple whose three values are all equal.
 */
package com.dynatrace.diagnostics.util.modern;

import java.util.Objects;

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

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Triple) || !super.equals(obj)) {
			return false;
		}
		return Objects.equals(value3, ((Triple<?, ?, ?>) obj).value3);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(value3);
	}
}
