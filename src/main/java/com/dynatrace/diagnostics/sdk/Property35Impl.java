/*
 * Holds a property's key, type and value; key and type are fixed at construction, while setValue
 * replaces the value in place, so every holder of this instance sees the change.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Property;

/**
 * Implementation class for the {@link Property} interface; only the value can change.
 */
public class Property35Impl implements Property {

	private final String key;
	private final String type;
	private String value;

	public Property35Impl(String key, String type, String value) {
		this.key = key;
		this.type = type;
		this.value = value;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}
}
