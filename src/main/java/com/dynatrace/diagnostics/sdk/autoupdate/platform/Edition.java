package com.dynatrace.diagnostics.sdk.autoupdate.platform;

import com.dynatrace.diagnostics.sdk.ui.resources.global.GlobalMessageConstants;

/**
 * Client editions known to the auto update. Ids are matched without regard to case.
 */
public enum Edition {

	UNKNOWN("Unknown", "Unknown"), DEFAULT("Client", GlobalMessageConstants.TITLE_WEBSTART_CLIENT);

	// id of the edition
	private String id = null;
	// public display name of the edition
	private String displayName = null;

	private Edition(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	/**
	 * Returns the id.
	 *
	 * @return the id.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Gets the corresponding Edition for an ID as string. If the param does not return any edition the edition would
	 * become UNKNOWN
	 *
	 * @param id
	 *          id of the edition
	 * @return resulting edition
	 */
	public static Edition fromId(String id) {
		for (Edition e : Edition.values()) {
			// A null id matches nothing, because equalsIgnoreCase returns false, so the result is
			// UNKNOWN.
			if (e.id.equalsIgnoreCase(id)) {
				return e;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Returns the displayName.
	 *
	 * @return the displayName.
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * Gets the corresponding display name from the id.
	 *
	 * @param id
	 *          id of the edition to return the display name for
	 * @return display name of the id of the edition
	 */
	public static String getDisplayName(String id) {
		return Edition.fromId(id).getDisplayName();
	}

	static Edition getDefaultEdition() {
		return DEFAULT;
	}
}
