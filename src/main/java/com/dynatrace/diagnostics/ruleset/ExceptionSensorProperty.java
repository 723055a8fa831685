/*
 * Stores one of two kinds of exception-sensor configuration in the same class, selected by
 * exceptionPropertyType: either a pattern (enabled flag, throwable class and message patterns with
 * their match types) or settings (aggregation, stack trace inclusion, depth and per-interval
 * limits). saveState writes the kind first and then only that kind's fields, and restoreState
 * reads the kind first and then only that kind's fields, so the kind must be set before saving.
 * The fields of the other kind are neither written nor read. equals compares the pattern fields
 * and the aggregation flag but not the stack trace settings or the kind, and getAttributes returns
 * null.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ExceptionSensorProperty extends SensorProperty implements ExceptionPatternInterface {

	private static final long serialVersionUID = 1L;

	/*
	 * Configuration memento keys
	 */
	private static final String propertyTypeKey = "propertytype";

	/**
	 * Keys of the pattern kind, used only when the kind is exceptionpattern; the enabled flag uses
	 * a literal key written inline in saveState and restoreState.
	 */
	private static final String throwableClassKey = "throwableclass";
	private static final String throwableClassMatchKey = "throwableclassmatch";
	private static final String messageKey = "message";
	private static final String messageMatchKey = "messagematch";

	/**
	 * Keys of the settings kind, used only when the kind is settings.
	 */
	private static final String includeStackTraceKey = "includestacktrace";
	private static final String maxStackTraceDepthKey = "maxstacktracedepth";
	private static final String maxStackTracesPerIntervalKey = "maxstacktracesperinterval";
	private static final String aggregateKey = "aggregate";

	/**
	 * Defaults for the two settings limits, also returned by getDefaultMaxStackTraceDepth and
	 * getDefaultMaxStacktracesPerInterval.
	 */
	private static final int DEFAULT_MAX_STACK_TRACE_DEPTH = 32;
	private static final int DEFAULT_MAX_STACKTRACES_PER_INTERVAL = 16;
	
	public int getDefaultMaxStackTraceDepth() {
		return DEFAULT_MAX_STACK_TRACE_DEPTH;
	}
	
	public int getDefaultMaxStacktracesPerInterval() {
		return DEFAULT_MAX_STACKTRACES_PER_INTERVAL;
	}

	/**
	 * Restored by name in restoreState and by position in fromOrd, so reordering the constants
	 * changes what a stored ordinal means.
	 */
	public enum ExceptionSensorPropertyType {
		exceptionpattern,
		settings;

		/**
		 * Returns the matching ExceptionSensorPropertyType for the given ordinal
		 * 
		 * @param ordinal
		 *            The ordinal of the ExceptionSensorPropertyType
		 * @return The ExceptionSensorPropertyType object for the given ordinal
		 */
		public static ExceptionSensorPropertyType fromOrd(final int ordinal) {
			// Ordinals outside 0..1, such as -1 or 2, raise IllegalArgumentException with a
			// readable message instead of an array index error.
			if (ordinal < 0 || ordinal >= ExceptionSensorPropertyType.values().length) {
				throw new IllegalArgumentException("Ordinal " + ordinal
						+ " cannot be mapped to an ExceptionSensorPropertyType");
			}

			return ExceptionSensorPropertyType.values()[ordinal];
		}
	}

	private ExceptionSensorPropertyType exceptionPropertyType = ExceptionSensorPropertyType.exceptionpattern;

	public ExceptionSensorPropertyType getExceptionPropertyType() {
		return this.exceptionPropertyType;
	}

	public void setExceptionPropertyType(final ExceptionSensorPropertyType exceptionPropertyType) {
		this.exceptionPropertyType = exceptionPropertyType;
	}

	/**
	 * Pattern fields start as an enabled pattern with empty strings and starts matching for both
	 * class and message.
	 */
	private boolean isEnabled = true;
	private String throwableClassPattern = "";
	private Sensor.MatchType throwableClassPatternMatch = Sensor.MatchType.starts;
	private String messagePattern = "";
	private Sensor.MatchType messagePatternMatch = Sensor.MatchType.starts;
	/**
	 * Persisted only with the settings kind, yet compared in equals alongside the pattern fields.
	 */
	private boolean enableAggregation = false;

	/**
	 * These three settings are marked as ignored by the serializer factory named on the class;
	 * saveState writes them under settings keys only when the kind is settings.
	 */
	@IgnoredBySerializers("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private boolean includeStackTrace = true;
	@IgnoredBySerializers("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private int maxStackTraceDepth = DEFAULT_MAX_STACK_TRACE_DEPTH;
	@IgnoredBySerializers("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private int maxStackTracesPerInterval = DEFAULT_MAX_STACKTRACES_PER_INTERVAL;

	public boolean isIncludeStackTrace() {
		return includeStackTrace;
	}

	public void setIncludeStackTrace(final boolean includeStackTrace) {
		this.includeStackTrace = includeStackTrace;
	}

	public void setMaxStackTraceDepth(final int depth) {
		this.maxStackTraceDepth = depth;
	}

	public int getMaxStackTraceDepth() {
		return maxStackTraceDepth;
	}

	public void setMaxStackTracesPerInterval(final int maxStackTracesPerInterval) {
		this.maxStackTracesPerInterval = maxStackTracesPerInterval;
	}

	public int getMaxStackTracesPerInterval() {
		return this.maxStackTracesPerInterval;
	}

	public ExceptionSensorProperty() {
		super();
	}

	@Override
	public boolean isEnabled() {
		return this.isEnabled;
	}

	@Override
	public void setEnabled(final boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	@Override
	public String getThrowableClassPattern() {
		return this.throwableClassPattern;
	}

	@Override
	public void setThrowableClassPattern(final String throwableClassPattern) {
		this.throwableClassPattern = throwableClassPattern;
	}

	@Override
	public Sensor.MatchType getThrowableClassPatternMatch() {
		return this.throwableClassPatternMatch;
	}

	@Override
	public void setThrowableClassPatternMatch(final Sensor.MatchType match) {
		this.throwableClassPatternMatch = match;
	}

	@Override
	public String getMessagePattern() {
		return this.messagePattern;
	}

	@Override
	public void setMessagePattern(final String messagePattern) {
		this.messagePattern = messagePattern;
	}

	@Override
	public Sensor.MatchType getMessagePatternMatch() {
		return this.messagePatternMatch;
	}

	@Override
	public void setMessagePatternMatch(final Sensor.MatchType match) {
		this.messagePatternMatch = match;
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.ExceptionSensorProperty;
	}

	@Override
	public void restoreState(final MementoInterface mi, final StatefulObjectCacheInterface soci) throws IllegalArgumentException {
		// A missing key yields the current kind's name. An unknown or null name makes valueOf
		// throw, and the catch keeps the current kind.
		try {
			exceptionPropertyType = ExceptionSensorPropertyType.valueOf(mi.getString(propertyTypeKey,
					exceptionPropertyType.name()));
		} catch (final Exception ex) {
			// keep the current value
		}

		// Only the chosen kind's fields are read. The other kind's fields keep their values, and
		// each key read here also falls back to the current value when it is absent.
		if (exceptionPropertyType == ExceptionSensorPropertyType.exceptionpattern) {
			isEnabled = mi.getBoolean("enabled", isEnabled);
			throwableClassPattern = mi.getString(throwableClassKey, throwableClassPattern);
			throwableClassPatternMatch = mi.getEnum(throwableClassMatchKey, throwableClassPatternMatch);
			messagePattern = mi.getString(messageKey, messagePattern);
			messagePatternMatch = mi.getEnum(messageMatchKey, messagePatternMatch);
		}
		else
			if (exceptionPropertyType == ExceptionSensorPropertyType.settings) {
				enableAggregation = mi.getBoolean(aggregateKey, enableAggregation);
				includeStackTrace = mi.getBoolean(includeStackTraceKey, includeStackTrace);
				maxStackTraceDepth = mi.getInteger(maxStackTraceDepthKey, maxStackTraceDepth);
				maxStackTracesPerInterval = mi.getInteger(maxStackTracesPerIntervalKey, maxStackTracesPerInterval);
			}
	}

	@Override
	public void saveState(final MementoInterface mi, final MementoCacheInterface mci) {
		// Written unconditionally and first, so restoreState can tell which field group follows.
		mi.putString(propertyTypeKey, exceptionPropertyType.name());

		// The other kind's fields are not written, so restoring into a new instance leaves them at
		// their field defaults.
		if (exceptionPropertyType == ExceptionSensorPropertyType.exceptionpattern) {
			mi.putBoolean("enabled", isEnabled);
			mi.putString(throwableClassKey, throwableClassPattern);
			mi.putEnum(throwableClassMatchKey, throwableClassPatternMatch);
			mi.putString(messageKey, messagePattern);
			mi.putEnum(messageMatchKey, messagePatternMatch);
		}
		else
			if (exceptionPropertyType == ExceptionSensorPropertyType.settings) {
				mi.putBoolean(aggregateKey, enableAggregation);
				mi.putBoolean(includeStackTraceKey, includeStackTrace);
				mi.putInteger(maxStackTraceDepthKey, maxStackTraceDepth);
				mi.putInteger(maxStackTracesPerIntervalKey, maxStackTracesPerInterval);
			}
	}

	@Override
	public ExceptionSensorProperty clone() {
		return (ExceptionSensorProperty) super.clone();
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		// Base state is compared before the pattern fields, so those fields only decide equality
		// when the base configuration already matches.
		if (!super.equals(o)) {
			return false;
		}

		final ExceptionSensorProperty that = (ExceptionSensorProperty) o;

		if (isEnabled != that.isEnabled) {
			return false;
		}
		if (enableAggregation != that.enableAggregation) {
			return false;
		}
		// Null-safe comparison, since the pattern setters accept null.
		if (messagePattern != null ? !messagePattern.equals(that.messagePattern) : that.messagePattern != null) {
			return false;
		}
		if (messagePatternMatch != that.messagePatternMatch) {
			return false;
		}
		if (throwableClassPattern != null ? !throwableClassPattern.equals(that.throwableClassPattern)
				: that.throwableClassPattern != null) {
			return false;
		}
		if (throwableClassPatternMatch != that.throwableClassPatternMatch) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Starts from 1 or 0 for the enabled flag and folds in each pattern and match type with
		// factor 31, counting null as 0; for example, enabled with all four null gives 31 to the
		// fourth, 923521. The aggregation flag is left out of the hash, which still keeps equal
		// objects hashing alike.
		int result = isEnabled ? 1 : 0;
		result = 31 * result + (throwableClassPattern != null ? throwableClassPattern.hashCode() : 0);
		result = 31 * result + (throwableClassPatternMatch != null ? throwableClassPatternMatch.hashCode() : 0);
		result = 31 * result + (messagePattern != null ? messagePattern.hashCode() : 0);
		result = 31 * result + (messagePatternMatch != null ? messagePatternMatch.hashCode() : 0);
		return result;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		// No display attributes are built for this property; callers receive null rather than an
		// empty index.
		return null;
	}

	public boolean isEnableAggregation() {
		return enableAggregation;
	}

	public void setEnableAggregation(final boolean enableAggregation) {
		this.enableAggregation = enableAggregation;
	}
}
