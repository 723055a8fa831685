/*
 * Parses with Double.valueOf and clamps into min..max; for example, 5.0 with bounds 0..1 reads
 * 1.0. Unparseable text keeps the default.
 */
package com.dynatrace.diagnostics.common.debugflag;

/**
 * A double debug setting, kept within its bounds.
 */
public class DoubleDebugProperty extends DebugProperty<Double> implements com.dynatrace.oneagent.common.debugproperty.api.DoubleDebugProperty {

	DoubleDebugProperty(String key, double defaultValue, double min, double max) {
		super(key, defaultValue, text -> clamp(Double.valueOf(text), min, max));
	}

	@Override
	public double getValue() {
		return read();
	}
}
