package com.dynatrace.diagnostics.sdk.uem;

import com.dynatrace.diagnostics.sdk.ui.internationalization.LocalizedEnum;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reasons for a {@link Zone}
 */
@SerializedBy(value="com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public enum VisitZoneReason implements LocalizedEnum {

	/**
	 * No reason
	 */
	@Deprecated
	NO_REASON(Messages.VisitZoneReason_NO_REASON, ""),

	/**
	 * There are failed actions
	 */
	TOLERATING_THERE_ARE_FAILED_ACTIONS(Messages.VisitZoneReason_TOLERATING_THERE_ARE_FAILED_ACTIONS, "ThereAreFailedActions"),

	/**
	 * Less than half of the actions are satisfied
	 */
	TOLERATING_LESS_THAN_HALF_SATISFIED(Messages.VisitZoneReason_TOLERATING_LESS_THAN_HALF_SATISFIED, "LessThanHalfSatisfied"),

	/**
	 * The last action of interest was frustrated
	 */
	FRUSTRATED_LAST_ACTION_WAS_FRUSTRATED(Messages.VisitZoneReason_FRUSTRATED_LAST_ACTION_WAS_FRUSTRATED, "LastActionWasFrustrated"),

	/**
	 * Half of the actions were frustrated
	 */
	FRUSTRATED_HALF_OF_ACTIONS_WERE_FRUSTRATED(Messages.VisitZoneReason_FRUSTRATED_HALF_OF_ACTIONS_WERE_FRUSTRATED, "HalfOfActionsWereFrustrated"),

	/**
	 * The last action of interest was erroneous
	 */
	FRUSTRATED_DUE_TO_ERROR_IN_LAST_ACTION(Messages.VisitZoneReason_FRUSTRATED_DUE_TO_ERROR_IN_LAST_ACTION, "DueToErrorInLastAction"),

	/**
	 * The last action of interest lead to a crash
	 */
	FRUSTRATED_DUE_TO_CRASH_IN_LAST_ACTION(Messages.VisitZoneReason_FRUSTRATED_DUE_TO_CRASH_IN_LAST_ACTION, "DueToCrashInLastAction"),

	/**
	 * The visit was satisfied
	 */
	SATISFIED_SATISFIED(Messages.VisitZoneReason_SATISFIED_SATISFIED, "Satisfied"),

	/**
	 * The reason is unknown
	 */
	UNKNOWN_UNKNOWN(Messages.VisitZoneReason_UNKNOWN_UNKNOWN, "Unknown");

	/**
	 * Declared before valuesCache; fromId and the ordinal lookups rely on valuesCache being set,
	 * which happens once all static fields initialize.
	 */
	private static final Logger logger = Logger.getLogger(VisitZoneReason.class.getName());

	private final String displayName;
	private final String idString;

	private VisitZoneReason(String displayName, String idString) {
		this.displayName = displayName;
		this.idString = idString;
	}

	/**
	 * @return ID String
	 */
	public String getIDString() {
		return idString;
	}

	/**
	 * @param id
	 * @return VisitZoneReason
	 */
	public static VisitZoneReason fromId(String id) {
		// Null and unknown ids never throw; they log a warning and map to UNKNOWN_UNKNOWN.
		if (id == null) {
			logger.log(Level.WARNING, "VisitZoneReason.fromId() called with null id.");
			return UNKNOWN_UNKNOWN;
		}
		else {
			for(VisitZoneReason ref : valuesCache) {
				// Matching is exact and case-sensitive; NO_REASON is matched by the empty string.
				if (ref.idString.equals(id)) {
					return ref;
				}
			}
			logger.log(Level.WARNING, "VisitZoneReason.fromId() called with unrecognized id: " + id);
			return UNKNOWN_UNKNOWN;
		}
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param ordinal
	 * @return VisitZoneReason
	 */
	public static VisitZoneReason fromOrdinalSave(int ordinal) {
		// Negative or too-large ordinals give UNKNOWN_UNKNOWN with a warning instead of an
		// exception.
		VisitZoneReason reason;
		try {
			reason = valuesCache[ordinal];
		} catch (IndexOutOfBoundsException e) {
			reason = UNKNOWN_UNKNOWN;
			logger.log(Level.WARNING, "VisitZoneReason.fromOrdinalSave() called with unrecognized ordinal: " + ordinal, e);
		}
		return reason;
	}

	/**
	 * @param ordinal
	 * @return VisitZoneReason
	 */
	public static VisitZoneReason fromOrd(int ordinal) {
		// Unlike fromOrdinalSave, an out-of-range ordinal here is thrown to the caller.
		if(ordinal >= 0 && ordinal < values().length) {
			return valuesCache[ordinal];
		}
		throw new IndexOutOfBoundsException("Invalid ordinal");
	}

	// cache, so array copy does not need to be created every call
	private static final VisitZoneReason[] valuesCache = values();
}
