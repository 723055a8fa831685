/*
 * Parses with Integer.valueOf and clamps into min..max; for example, "500" with bounds 0..100
 * reads 100. Non-numeric or out-of-int-range text keeps the default.
 */
package com.dynatrace.diagnostics.common.debugflag;

/**
 * An int debug setting, kept within its bounds.
 */
public class IntegerDebugProperty extends DebugProperty<Integer> implements com.dynatrace.oneagent.common.debugproperty.api.IntDebugProperty {

	IntegerDebugProperty(String key, int defaultValue, int min, int max) {
		super(key, defaultValue, text -> clamp(Integer.valueOf(text), min, max));
	}

	@Override
	public int getValue() {
		return read();
	}
}
