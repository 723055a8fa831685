/*
 * Pairs a threshold type with its value; both references are fixed at construction and handed back
 * unchanged by the getters.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Threshold;
import com.dynatrace.diagnostics.pdk.Value;

/**
 * Implementation class for the {@link Threshold} interface.
 */
public class Threshold30Impl implements Threshold {

	private final Type type;
	private final Value value;

	public Threshold30Impl(Type type, Value value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public Value getValue() {
		return value;
	}
}
