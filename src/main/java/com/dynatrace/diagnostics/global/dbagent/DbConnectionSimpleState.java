package com.dynatrace.diagnostics.global.dbagent;

import org.apache.commons.lang3.StringUtils;

/**
 * Simplified status of a dbagent connection. All statuses other than
 * {@link #CONNECTED} and {@link #LICENSE_EXHAUSTED} are merged (with their
 * specific states) to {@link #OFFLINE}.
 * @see DbConnectionState
 *
 */
public enum DbConnectionSimpleState {

	/**
	 * Ok.
	 */
	CONNECTED(Messages.DbConnectionSimpleState_CONNECTED_NAME, Messages.DbConnectionSimpleState_CONNECTED_MSG),

	/**
	 * If a dbagent connection is paused or disconnected for whatever reason.
	 */
	OFFLINE(Messages.DbConnectionSimpleState_OFFLINE_NAME, Messages.DbConnectionSimpleState_OFFLINE_MSG),

	/**
	 * The maximum of monitored database servers for this edition has been reached
	 * and a further server cannot be connected. Disconnect dbagents/collectors or
	 * upgrade license.
	 */
	LICENSE_EXHAUSTED(Messages.DbConnectionSimpleState_LICENSE_EXHAUSTED_NAME,
			Messages.DbConnectionSimpleState_LICENSE_EXHAUSTED_MSG);

	private final String displayName;
	private final String message;

	private DbConnectionSimpleState(String displayName, String message) {
		this.displayName = displayName;
		this.message = message;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Matching ignores case and accepts either the constant name or the display name. A blank
	 * value or no match gives null.
	 */
	public static DbConnectionSimpleState fromString(String value) {
		if (StringUtils.isNotBlank(value)) {
			for (DbConnectionSimpleState state : DbConnectionSimpleState.values()) {
				if (value.equalsIgnoreCase(state.name()) || value.equalsIgnoreCase(state.getDisplayName())) {
					return state;
				}
			}
		}
		return null;
	}

}
