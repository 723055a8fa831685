/*
 * Named monitor source whose type is always Monitor; the name must be non-null.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.MonitorSource;
import com.dynatrace.diagnostics.pdk.SourceType;

public class MonitorSource30Impl implements MonitorSource {

	private final String name;

	private String cachedString;

	public MonitorSource30Impl(String name) {
		if (name == null) {
			throw new IllegalArgumentException("name must not be null");
		}
		this.name = name;
	}

	@Override
	public SourceType getSourceType() {
		return SourceType.Monitor;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		// Built on the first call and reused afterwards; the result equals name.
		if (cachedString == null) {
			StringBuilder builder = new StringBuilder();
			builder.append(this.name);
			cachedString = builder.toString();
		}

		return cachedString;
	}
}
