/*
 * Immutable pair of two boolean flags set once in the constructor.
 */
package com.dynatrace.diagnostics.sdk;

public class AutoMappingInfo {
	private final boolean containingAutoMapping;
	private final boolean defaultAgentGroup;
	
	/**
	 * The argument order differs from the field order: totalAutoMapping feeds
	 * containingAutoMapping.
	 */
	public AutoMappingInfo(boolean defaultAgentGroup, boolean totalAutoMapping) {
		super();
		this.containingAutoMapping = totalAutoMapping;
		this.defaultAgentGroup = defaultAgentGroup;
	}

	public boolean isContainingAutoMapping() {
		return containingAutoMapping;
	}

	public boolean isDefaultAgentGroup() {
		return defaultAgentGroup;
	}
}
