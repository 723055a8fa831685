/*
 * A debug setting read with Boolean.valueOf, so after trimming, any text other than "true" (in any
 * case) reads as false.
 */
package com.dynatrace.diagnostics.common.debugflag;

/**
 * A boolean debug setting ("true" switches it on).
 */
public class DebugFlag extends DebugProperty<Boolean> implements com.dynatrace.diagnostics.util.modern.DebugFlagUtils.DebugFlag,
		com.dynatrace.oneagent.common.debugproperty.api.BooleanDebugProperty {

	DebugFlag(String key, boolean defaultValue) {
		super(key, defaultValue, Boolean::valueOf);
	}

	@Override
	public boolean getValue() {
		return read();
	}
}
