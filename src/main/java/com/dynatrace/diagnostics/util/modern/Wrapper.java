package com.dynatrace.diagnostics.util.modern;

/**
 * A mutable pair, e.g. to return two results from one call.
 */
public class Wrapper<A, B> {

	/**
	 * Both values are null until setValues is called.
	 */
	private A first;
	private B second;

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public void setValues(A first, B second) {
		this.first = first;
		this.second = second;
	}
}
