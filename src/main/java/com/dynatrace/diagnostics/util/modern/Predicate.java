package com.dynatrace.diagnostics.util.modern;

/**
 * A condition on values of type T.
 */
public interface Predicate<T> {

	boolean eval(T value);

	/** Accepts every value. */
	class AllMatcher<T> implements Predicate<T> {

		@Override
		public boolean eval(T value) {
			// This accepts null too.
			return true;
		}
	}
}
