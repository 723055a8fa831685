/*
 * Parses with Long.valueOf and clamps into min..max; for example, "-7" with bounds 0..10 reads 0.
 * Non-numeric or out-of-long-range text keeps the default.
 */
package com.dynatrace.diagnostics.common.debugflag;

/**
 * A long debug setting, kept within its bounds.
 */
public class LongDebugProperty extends DebugProperty<Long> implements com.dynatrace.oneagent.common.debugproperty.api.LongDebugProperty {

	LongDebugProperty(String key, long defaultValue, long min, long max) {
		super(key, defaultValue, text -> clamp(Long.valueOf(text), min, max));
	}

	@Override
	public long getValue() {
		return read();
	}
}
