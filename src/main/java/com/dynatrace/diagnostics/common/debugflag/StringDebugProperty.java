package com.dynatrace.diagnostics.common.debugflag;

/**
 * A text debug setting.
 */
public class StringDebugProperty extends DebugProperty<String> {

	StringDebugProperty(String key, String defaultValue) {
		super(key, defaultValue, text -> text);
	}

	public String getValue() {
		return read();
	}
}
