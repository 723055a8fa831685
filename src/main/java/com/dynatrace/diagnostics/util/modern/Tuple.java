/*
 * Holds two values fixed at construction. equals compares both with Objects.equals, so nulls are
 * allowed, and hashCode is Objects.hash of the two, so equal pairs hash alike.
 */
package com.dynatrace.diagnostics.util.modern;

import java.util.Objects;

/**
 * An immutable pair of values.
 */
public class Tuple<A, B> {

	private final A value1;
	private final B value2;

	public Tuple(A value1, B value2) {
		this.value1 = value1;
		this.value2 = value2;
	}

	public A getValue1() {
		return value1;
	}

	public B getValue2() {
		return value2;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Tuple && Objects.equals(value1, ((Tuple<?, ?>) obj).value1)
				&& Objects.equals(value2, ((Tuple<?, ?>) obj).value2);
	}

	@Override
	public int hashCode() {
		return Objects.hash(value1, value2);
	}
}
