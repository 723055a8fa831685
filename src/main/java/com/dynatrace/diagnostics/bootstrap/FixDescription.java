/*
 * Holds one fix of a fixpack: an id fixed at construction, and short and detailed texts that stay
 * null until their setters are called.
 */
package com.dynatrace.diagnostics.bootstrap;

/**
 * A fix that a fixpack contains.
 */
public class FixDescription {

	private final String fixId;
	private String shortDesc;
	private String detailedDesc;

	public FixDescription(String fixId) {
		this.fixId = fixId;
	}

	public String getFixId() {
		return fixId;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getDetailedDesc() {
		return detailedDesc;
	}

	public void setDetailedDesc(String detailedDesc) {
		this.detailedDesc = detailedDesc;
	}
}
