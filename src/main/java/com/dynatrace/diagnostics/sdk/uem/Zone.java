package com.dynatrace.diagnostics.sdk.uem;

import com.dynatrace.diagnostics.sdk.ui.internationalization.LocalizedEnum;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.logging.Level;
import java.util.logging.Logger;

@SerializedBy(
	value="com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"
)
public enum Zone implements LocalizedEnum {

	/**
	 * Zone that contains the satisfied actions
	 */
	SATISFIED(Messages.Zone_APDEX_ZONE_SATISFIED, "satisfied"),
	
	/**
	 * Zone that contains the tolerating actions
	 */
	TOLERATING(Messages.Zone_APDEX_ZONE_TOLERATING, "tolerating"),
	
	/**
	 * Zone that contains the frustrated actions
	 */
	FRUSTRATED(Messages.Zone_APDEX_ZONE_FRUSTRATED, "frustrated"),
	
	/**
	 * Zone for unclassifiable actions or actions with unknown zones
	 */
	UNKNOWN(Messages.Zone_APDEX_ZONE_UNKNOWN, "unknown");

	/**
	 * Used only by fromOrdinalSave to log out-of-range ordinals.
	 */
	private static final Logger logger = Logger.getLogger(Zone.class.getName());

	private final String displayName;
	private final String idString;
	
	private Zone(String displayName, String idString) {
		this.displayName = displayName;
		this.idString = idString;
	}
	
	/**
	 * @return ID String
	 */
	public String getIDString() {
		return idString;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * @param id
	 * @return Zone
	 */
	public static Zone fromId(String id) {
		// Unlike VisitZoneReason.fromId, an unknown id gives null rather than UNKNOWN, and a null
		// id matches nothing and also gives null.
		for(Zone ref : values()) {
			if (ref.getIDString().equals(id)) {
				return ref;
			}
		}
		return null;
	}
	
	/**
	 * @param ordinal
	 * @return Zone
	 */
	public static Zone fromOrd(int ordinal) {
		// Out-of-range ordinals throw; fromOrdinalSave wraps this call to fall back to UNKNOWN.
		if (ordinal >=0 && ordinal < values().length) {
			return valuesCache[ordinal];
		} 
		throw new IndexOutOfBoundsException("Invalid ordinal");
	}
	
	/**
	 * @param ordinal
	 * @return Zone
	 */
	public static Zone fromOrdinalSave(int ordinal) {
		// Starts as UNKNOWN, so an ordinal such as 7 or -1 returns UNKNOWN after logging a
		// warning.
		Zone zone = UNKNOWN;
		try {
			zone = fromOrd(ordinal);
		} catch (IndexOutOfBoundsException e) {
			logger.log(Level.WARNING, "Tried to resolve an unknown ordinal", e);
		}
		return zone;
	}
	
	/**
	 * Apdex weight of one action in this zone: satisfied counts 1, tolerating 0.5, frustrated 0.
	 * UNKNOWN returns -1, so callers must exclude it before averaging, e.g. two satisfied and one
	 * tolerating average to 2.5 / 3 ≈ 0.83.
	 */
	public double getApdex() {
		switch (this) {
		case SATISFIED: return 1.0;
		case TOLERATING: return 0.5;
		case FRUSTRATED: return 0.0;
		default: return -1;
		}
	}
	
	// cache, so array copy does not need to be created every call
	private static final Zone[] valuesCache = values();
}
