package com.dynatrace.diagnostics.common.debugflag;

/**
 * A double debug setting, kept within its bounds.
 */
public class DoubleDebugProperty extends DebugProperty<Double> {

	DoubleDebugProperty(String key, double defaultValue, double min, double max) {
		super(key, defaultValue, text -> clamp(Double.valueOf(text), min, max));
	}

	public double getValue() {
		return read();
	}
}
