/*
 * Holds an enabled flag and three pattern/match pairs: severity, logger name and message. Each
 * pattern is paired with a Sensor.MatchType. saveState writes the seven values under fixed keys
 * and restoreState reads them back under the same keys. getAttributes exposes the same seven
 * values as an index keyed by Messages constants, and equals and hashCode compare and hash them. A
 * new field therefore needs a matching line in all five methods. clone adds no deep copying on top
 * of super.clone, and none is needed, since each local field is a boolean, an immutable String or
 * an enum constant.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class LoggingSensorProperty extends SensorProperty {

	/**
	 * Java serialization version. Changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Memento keys for the three pattern/match pairs. The enabled flag uses the literal "enabled",
	 * written out separately in saveState and restoreState.
	 */
	private static final String severityKey = "severity"; //$NON-NLS-1$
	private static final String severityMatchKey = "severitymatch"; //$NON-NLS-1$
	private static final String loggerNameKey = "loggername"; //$NON-NLS-1$
	private static final String loggerNameMatchKey = "loggernamematch"; //$NON-NLS-1$
	private static final String messageKey = "message"; //$NON-NLS-1$
	private static final String messageMatchKey = "messagematch"; //$NON-NLS-1$

	/**
	 * A new instance starts enabled, with every pattern empty and every match type set to starts.
	 * restoreState passes these current values as fallbacks.
	 */
	private boolean isEnabled = true;

	private String severityPattern = ""; //$NON-NLS-1$
	private Sensor.MatchType severityPatternMatch = Sensor.MatchType.starts;

	private String loggerNamePattern = ""; //$NON-NLS-1$
	private Sensor.MatchType loggerNamePatternMatch = Sensor.MatchType.starts;

	private String messagePattern = ""; //$NON-NLS-1$
	private Sensor.MatchType messagePatternMatch = Sensor.MatchType.starts;

	/**
	 * Gets the isEnabled.
	 * @return the isEnabled
	 */
	public boolean isEnabled() {
		return this.isEnabled;
	}

	/**
	 * Sets the isEnabled.
	 * @param isEnabled the isEnabled to set
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * Gets the severityPattern.
	 * @return the severityPattern
	 */
	public String getSeverityPattern() {
		return this.severityPattern;
	}

	/**
	 * Sets the severityPattern.
	 * @param severityPattern the severityPattern to set
	 */
	public void setSeverityPattern(String severityPattern) {
		this.severityPattern = severityPattern;
	}

	/**
	 * Gets the severityPatternMatch.
	 * @return the severityPatternMatch
	 */
	public Sensor.MatchType getSeverityPatternMatch() {
		return this.severityPatternMatch;
	}

	/**
	 * Sets the severityPatternMatch.
	 * @param severityPatternMatch the severityPatternMatch to set
	 */
	public void setSeverityPatternMatch(Sensor.MatchType severityPatternMatch) {
		this.severityPatternMatch = severityPatternMatch;
	}

	/**
	 * Gets the loggerNamePattern.
	 * @return the loggerNamePattern
	 */
	public String getLoggerNamePattern() {
		return this.loggerNamePattern;
	}

	/**
	 * Sets the loggerNamePattern.
	 * @param loggerNamePattern the loggerNamePattern to set
	 */
	public void setLoggerNamePattern(String loggerNamePattern) {
		this.loggerNamePattern = loggerNamePattern;
	}

	/**
	 * Gets the loggerNamePatternMatch.
	 * @return the loggerNamePatternMatch
	 */
	public Sensor.MatchType getLoggerNamePatternMatch() {
		return this.loggerNamePatternMatch;
	}

	/**
	 * Sets the loggerNamePatternMatch.
	 * @param loggerNamePatternMatch the loggerNamePatternMatch to set
	 */
	public void setLoggerNamePatternMatch(Sensor.MatchType loggerNamePatternMatch) {
		this.loggerNamePatternMatch = loggerNamePatternMatch;
	}

	/**
	 * Gets the messagePattern.
	 * @return the messagePattern
	 */
	public String getMessagePattern() {
		return this.messagePattern;
	}

	/**
	 * Sets the messagePattern.
	 * @param messagePattern the messagePattern to set
	 */
	public void setMessagePattern(String messagePattern) {
		this.messagePattern = messagePattern;
	}

	/**
	 * Gets the messagePatternMatch.
	 * @return the messagePatternMatch
	 */
	public Sensor.MatchType getMessagePatternMatch() {
		return this.messagePatternMatch;
	}

	/**
	 * Sets the messagePatternMatch.
	 * @param messagePatternMatch the messagePatternMatch to set
	 */
	public void setMessagePatternMatch(Sensor.MatchType messagePatternMatch) {
		this.messagePatternMatch = messagePatternMatch;
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.LoggingSensorProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		// A new index is built on each call, with one entry per stored field, from the field
		// values at that moment.
		SensorAttributeIndex attributes = new SensorAttributeIndex(getType());
		attributes.put(Messages.LoggingSensorProperty_ENABLED, this.isEnabled);
		attributes.put(Messages.LoggingSensorProperty_SEVERITY_PATTERN, this.severityPattern);
		attributes.put(Messages.LoggingSensorProperty_SEVERITY_PATTERN_MATCH, this.severityPatternMatch);
		attributes.put(Messages.LoggingSensorProperty_LOGGER_NAME_PATTER, this.loggerNamePattern);
		attributes.put(Messages.LoggingSensorProperty_LOGGER_NAME_PATTERN_MATCH, this.loggerNamePatternMatch);
		attributes.put(Messages.LoggingSensorProperty_MESSAGE_PATTERN, this.messagePattern);
		attributes.put(Messages.LoggingSensorProperty_MESSAGE_PATTERN_MATCH, this.messagePatternMatch);
		return attributes;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		// Each read passes the current field as its fallback. A key that does not match the one
		// used in saveState falls back to that current value rather than failing.
		this.isEnabled = memento.getBoolean("enabled", this.isEnabled); //$NON-NLS-1$
		this.severityPattern = memento.getString(severityKey, this.severityPattern);
		this.severityPatternMatch = memento.getEnum(severityMatchKey, this.severityPatternMatch);
		this.loggerNamePattern = memento.getString(loggerNameKey, this.loggerNamePattern);
		this.loggerNamePatternMatch = memento.getEnum(loggerNameMatchKey, this.loggerNamePatternMatch);
		this.messagePattern = memento.getString(messageKey, this.messagePattern);
		this.messagePatternMatch = memento.getEnum(messageMatchKey, this.messagePatternMatch);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		// Writes the flag, then pattern and match for each pair, under the same keys restoreState
		// reads.
		memento.putBoolean("enabled", this.isEnabled); //$NON-NLS-1$
		memento.putString(severityKey, this.severityPattern);
		memento.putEnum(severityMatchKey, this.severityPatternMatch);
		memento.putString(loggerNameKey, this.loggerNamePattern);
		memento.putEnum(loggerNameMatchKey, this.loggerNamePatternMatch);
		memento.putString(messageKey, this.messagePattern);
		memento.putEnum(messageMatchKey, this.messagePatternMatch);
	}

	@Override
	public LoggingSensorProperty clone() {
		return (LoggingSensorProperty)super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Exact class check, so a subclass instance is never equal to a plain instance. Inherited
		// fields are checked through super.equals before the local ones.
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		LoggingSensorProperty that = (LoggingSensorProperty)o;

		if (this.isEnabled != that.isEnabled) return false;
		// Null-safe string comparison: two null patterns are equal, and null against non-null is
		// not.
		if (this.loggerNamePattern != null ? !this.loggerNamePattern.equals(that.loggerNamePattern) : that.loggerNamePattern != null) return false;
		// Enum constants are singletons, so != compares match types correctly, including when both
		// are null.
		if (this.loggerNamePatternMatch != that.loggerNamePatternMatch) return false;
		if (this.severityPattern != null ? !this.severityPattern.equals(that.severityPattern) : that.severityPattern != null) return false;
		if (this.severityPatternMatch != that.severityPatternMatch) return false;
		if (this.messagePattern != null ? !this.messagePattern.equals(that.messagePattern) : that.messagePattern != null) return false;
		if (this.messagePatternMatch != that.messagePatternMatch) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Starts at 1 or 0 for the flag, then folds in each field with multiplier 31, with null
		// counting as 0. Example: enabled with an empty severity pattern gives 31*1 +
		// "".hashCode() = 31 + 0 = 31 after the second step. Inherited state is left out. This
		// stays consistent with equals, because equal objects still share all seven local fields.
		int result = this.isEnabled ? 1 : 0;
		result = 31 * result + (this.severityPattern != null ? this.severityPattern.hashCode() : 0);
		result = 31 * result + (this.severityPatternMatch != null ? this.severityPatternMatch.hashCode() : 0);
		result = 31 * result + (this.loggerNamePattern != null ? this.loggerNamePattern.hashCode() : 0);
		result = 31 * result + (this.loggerNamePatternMatch != null ? this.loggerNamePatternMatch.hashCode() : 0);
		result = 31 * result + (this.messagePattern != null ? this.messagePattern.hashCode() : 0);
		result = 31 * result + (this.messagePatternMatch != null ? this.messagePatternMatch.hashCode() : 0);
		return result;
	}
}
