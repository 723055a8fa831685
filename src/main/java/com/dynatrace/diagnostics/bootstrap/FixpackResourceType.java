/*
 * Lists the kinds of resource a fixpack carries, each with the text id used for it; fromResourceId
 * maps an id back to its kind.
 */
package com.dynatrace.diagnostics.bootstrap;

/**
 * The kinds of resource a fixpack carries.
 */
public enum FixpackResourceType {
	AGENTRES("agentres"), CORE_BUNDLE("coreBundle"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String resourceId;

	private FixpackResourceType(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceId() {
		return resourceId;
	}

	/**
	 * Scans the constants and matches case-sensitively, so "AgentRes" or null finds nothing. An
	 * unknown id throws IllegalArgumentException rather than returning null.
	 */
	public static FixpackResourceType fromResourceId(String resourceId) {
		for (FixpackResourceType type : values()) {
			if (type.resourceId.equals(resourceId)) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown fixpack resource type: " + resourceId); //$NON-NLS-1$
	}
}
