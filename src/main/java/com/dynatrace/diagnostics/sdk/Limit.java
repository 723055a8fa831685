/*
 * Immutable int bound tagged as a range start or end; the private constructor leaves the start and
 * end factories as the only way to create one.
 */
package com.dynatrace.diagnostics.sdk;

public class Limit {
	
	public enum Type {
		Start,
		End
	}
	
	public static Limit end(int value) {
		return new Limit(value, Type.End);
	}
	
	public static Limit start(int value) {
		return new Limit(value, Type.Start);
	}
	
	private final int value;
	private final Type type;
	
	private Limit(int value, Type type) {
		this.value = value;
		this.type = type;
	}

	public Type getType() {
		return type;
	}
	
	public int getValue() {
		return value;
	}
}
