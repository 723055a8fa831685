/*
 * Declares emit overloads that pair a UUID with an int, byte, long, short, double, float, String
 * or Object value.
 */
package com.dynatrace.diagnostics.sdk.scheduling.environments;

import java.util.UUID;

public interface MeasureEmitter {
	public void emit(UUID uuid, int i);

	public void emit(UUID uuid, byte b);

	public void emit(UUID uuid, long l);

	public void emit(UUID uuid, short s);

	public void emit(UUID uuid, double d);

	public void emit(UUID uuid, float f);

	public void emit(UUID uuid, String s);

	public void emit(UUID uuid, Object o);
}
