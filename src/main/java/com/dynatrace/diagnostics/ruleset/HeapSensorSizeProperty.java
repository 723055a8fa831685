/*
 * Holds one size-class filter setting: an enabled flag, a pattern string and a Sensor.MatchType
 * for that pattern. The setting is stored as a memento tagged "sizepropertyentry". saveState
 * writes the three fields under fixed keys and restoreState reads them back under the same keys,
 * so the two methods must change together. clone, equals and hashCode each work over the same
 * three fields, so a new field needs a line in all of them.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class HeapSensorSizeProperty implements StatefulObjectInterface, Serializable {
	/**
	 * Returned by getMementoTypeId as the type tag for each memento this class writes.
	 */
	public static final String MEMENTO_TYPE_ID = "sizepropertyentry"; //$NON-NLS-1$
	private static final long serialVersionUID = 3090322693011725931L;

	/**
	 * Memento keys shared by saveState and restoreState. The enabled flag instead uses the literal
	 * "enabled", which is written out in both methods.
	 */
	private static final String sizeClassKey = "sizeclass"; //$NON-NLS-1$
	private static final String sizeClassMatchKey = "sizeclassmatch"; //$NON-NLS-1$
	/**
	 * A new instance starts enabled, with an empty pattern and MatchType.starts. restoreState
	 * passes these current values as its fallbacks.
	 */
	private boolean isEnabled = true;
	private String sizeClassPattern = ""; //$NON-NLS-1$
	private Sensor.MatchType sizeClassPatternMatch = Sensor.MatchType.starts;

	/**
	 * Gets the isEnabled.
	 * @return the isEnabled
	 */
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Sets the isEnabled.
	 * @param isEnabled the isEnabled to set
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * Gets the sizeClassPattern.
	 * @return the sizeClassPattern
	 */
	public String getSizeClassPattern() {
		return sizeClassPattern;
	}

	/**
	 * Sets the sizeClassPattern.
	 * @param sizeClassPattern the sizeClassPattern to set
	 */
	public void setSizeClassPattern(String sizeClassPattern) {
		this.sizeClassPattern = sizeClassPattern;
	}

	/**
	 * Gets the sizeClassPatternMatch.
	 * @return the sizeClassPatternMatch
	 */
	public Sensor.MatchType getSizeClassPatternMatch() {
		return sizeClassPatternMatch;
	}

	/**
	 * Sets the sizeClassPatternMatch.
	 * @param sizeClassPatternMatch the sizeClassPatternMatch to set
	 */
	public void setSizeClassPatternMatch(Sensor.MatchType sizeClassPatternMatch) {
		this.sizeClassPatternMatch = sizeClassPatternMatch;
	}

	/**
	 * Clones this sensor.
	 * @return the clone.
	 */
	@Override
	public HeapSensorSizeProperty clone() {
		HeapSensorSizeProperty clone;

		try {
			// Object.clone's field-by-field copy is enough here. The fields are a boolean, an
			// immutable String and an enum constant, so the copy shares nothing that can change.
			clone = (HeapSensorSizeProperty)super.clone();
		} catch (CloneNotSupportedException ex) {
			// A CloneNotSupportedException is rethrown as InternalError, so callers of clone need
			// no checked-exception handling.
			throw new InternalError(ex.getMessage());
		}

		return clone;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		// Each read passes the field's current value as the fallback argument. On a fresh instance
		// those fallbacks are true, the empty pattern and starts.
		isEnabled = memento.getBoolean("enabled", isEnabled); //$NON-NLS-1$
		sizeClassPattern = memento.getString(sizeClassKey, sizeClassPattern);
		sizeClassPatternMatch = memento.getEnum(sizeClassMatchKey, sizeClassPatternMatch);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putBoolean("enabled", isEnabled); //$NON-NLS-1$
		memento.putString(sizeClassKey, sizeClassPattern);
		memento.putEnum(sizeClassMatchKey, sizeClassPatternMatch);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false, and a null field
		// adds 0. Example: enabled with a null pattern and null match gives (31*1 + 1231) = 1262,
		// then 1262*31 = 39122, then 39122*31 = 1212782.
		result = prime * result + (isEnabled ? 1231 : 1237);
		result = prime * result + ((sizeClassPattern == null) ? 0 : sizeClassPattern.hashCode());
		result = prime * result + ((sizeClassPatternMatch == null) ? 0 : sizeClassPatternMatch.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Classes are compared exactly rather than with instanceof, so an instance of a subclass
		// is not equal to a plain instance. For the pattern and match fields, null on both sides
		// counts as equal.
		if (getClass() != obj.getClass()) return false;
		HeapSensorSizeProperty other = (HeapSensorSizeProperty)obj;
		if (isEnabled != other.isEnabled) return false;
		if (sizeClassPattern == null) {
			if (other.sizeClassPattern != null) return false;
		} else if (!sizeClassPattern.equals(other.sizeClassPattern)) return false;
		if (sizeClassPatternMatch == null) {
			if (other.sizeClassPatternMatch != null) return false;
		} else if (!sizeClassPatternMatch.equals(other.sizeClassPatternMatch)) return false;
		return true;
	}

}
