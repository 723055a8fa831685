package com.dynatrace.diagnostics.sdk.sessions;

/**
 * Meta data of a stored session. The ordinals of the nested enums are written to the wire, so new
 * constants go at the end.
 */
public interface SessionMetaDataInterface {

	/**
	 * What a stored session holds.
	 */
	enum StoredSessionType {
		/**
		 * The ordinals are the wire values: purepath is 0 and visit is 4.
		 */
		purepath, memdump_simple, memdump_extended, memdump_selective, visit;

		public static StoredSessionType fromOrd(int ord) {
			// An ordinal outside the constants, such as -1 or 5, yields null rather than an
			// exception, so callers must handle null.
			return ord < 0 || ord >= values().length ? null : values()[ord];
		}
	}

	/**
	 * Recording state of a stored session.
	 */
	enum State {
		inprogress, incomplete, finished;

		public static State fromOrd(int ord) {
			return ord < 0 || ord >= values().length ? null : values()[ord];
		}
	}

	/**
	 * The class of a meta data object, which decides how it is serialized.
	 */
	enum SessionMetaDataDynamicType {
		SessionMetaData, PurePathSessionInfo, VisitSessionInfo;

		public static SessionMetaDataDynamicType fromOrd(int ord) {
			return ord < 0 || ord >= values().length ? null : values()[ord];
		}
	}

	SessionMetaDataDynamicType getSessionMetaDataDynamicType();
}
