/*
 * Lists the detailed connection states of a database agent, each carrying a display message.
 * toSimpleState reduces each state to connected, license exhausted or offline. sum merges two
 * states by keeping the one declared later, so the declaration order also ranks the states, with a
 * null ranked below all of them.
 */
package com.dynatrace.diagnostics.global.dbagent;

import java.util.Comparator;

import org.apache.commons.collections4.ComparatorUtils;
import org.apache.commons.lang3.EnumUtils;

public enum DbConnectionState {

	CONNECTED_OK(Messages.DbConnectionState_CONNECTED),
	UNREACHABLE_HOST(Messages.DbConnectionState_UNREACHABLE_HOST),
	WRONG_CREDENTIALS(Messages.DbConnectionState_WRONG_CREDENTIALS),
	INSUFFICIENT_PRIVILEGES(Messages.DbConnectionState_INSUFFICIENT_PRIVILEGES),
	/**
	 * PAUSED remains a constant, and toSimpleState still maps it to OFFLINE.
	 */
	UNEXPECTED_ERROR(Messages.DbConnectionState_UNEXPECTED_ERROR), @Deprecated PAUSED(Messages.DbConnectionState_PAUSED),
	NO_CONNECTION(Messages.DbConnectionState_NO_CONNECTION),
	INVALID_CONNECTION(Messages.DbConnectionState_INVALID_CONNECTION),
	CONNECTION_CLOSED(Messages.DbConnectionState_CONNECTION_CLOSED),
	UNSUPPORTED_DATABASE_VERSION(Messages.DbConnectionState_UNSUPPORTED_DB_VERSION),

	/**
	 * The maximum of monitored database servers for this edition has been reached
	 * and a further server cannot be connected. Disconnect dbagents/collectors or
	 * upgrade license.
	 */
	LICENSE_EXHAUSTED(Messages.DbConnectionState_LICENSE_EXHAUSTED),

	;

	private final String message;

	private DbConnectionState(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isOk() {
		return this == CONNECTED_OK;
	}

	/**
	 * Translates to the corresponding {@link DbConnectionSimpleState}.
	 *
	 * @return the corresponding simple state
	 */
	public DbConnectionSimpleState toSimpleState() {
		// Each of the eleven constants has a case; a constant added later without a case falls
		// through and returns null.
		switch (this) {
		case CONNECTED_OK:
			return DbConnectionSimpleState.CONNECTED;
		case LICENSE_EXHAUSTED:
			return DbConnectionSimpleState.LICENSE_EXHAUSTED;
		case UNREACHABLE_HOST:
		case CONNECTION_CLOSED:
		case INSUFFICIENT_PRIVILEGES:
		case INVALID_CONNECTION:
		case NO_CONNECTION:
		case PAUSED:
		case UNEXPECTED_ERROR:
		case UNSUPPORTED_DATABASE_VERSION:
		case WRONG_CREDENTIALS:
			return DbConnectionSimpleState.OFFLINE;

		}
		return null;
	}

	public static DbConnectionState fromString(String value) {
		// EnumUtils needs an exact, case-sensitive constant name and returns null for a null or
		// unknown value.
		return EnumUtils.getEnum(DbConnectionState.class, value);
	}

	/**
	 * Keeps the state declared later; for example, CONNECTED_OK with WRONG_CREDENTIALS gives
	 * WRONG_CREDENTIALS, null with any state gives that state, and two nulls give null.
	 */
	public static DbConnectionState sum(DbConnectionState result1, DbConnectionState result2) {
		return ComparatorUtils.max(result1, result2, stateComparator);
	}

	private static Comparator<DbConnectionState> stateComparator = new Comparator<DbConnectionState>() {
		@Override
		public int compare(DbConnectionState o1, DbConnectionState o2) {
			if (o1 == o2) return 0;
			// A null ranks below every state, so any non-null argument to sum wins over a null.
			if (o1 == null || o2 == null) return o1 == null ? -1 : 1;
			return o1.ordinal() - o2.ordinal();
		}
	};
}
