/*
 * Returns the trimmed property text with no parsing, so the default applies only when the property
 * is absent.
 */
package com.dynatrace.diagnostics.common.debugflag;

/**
 * A text debug setting.
 */
public class StringDebugProperty extends DebugProperty<String> implements com.dynatrace.oneagent.common.debugproperty.api.StringDebugProperty {

	StringDebugProperty(String key, String defaultValue) {
		super(key, defaultValue, text -> text);
	}

	@Override
	public String getValue() {
		return read();
	}
}
