package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class RuleIntervalConfig implements StatefulObjectInterface, Serializable {
	
	// Mementos older than this version are converted to the newer sensitivity scheme on restore.
	private static final Version SENSITIVITY_VERSION_THRESHOLD = new Version(3, 1, 0, 1770);
	
	/** The serial ID. */
	private static final long serialVersionUID = 2L;

	public static final String MEMENTO_TYPE_ID = "sensitivity";
	
	private static final String ID_KEY = "id";
	private static final String DURATION_KEY = "duration";
	private static final String DELAY_KEY = "delay";
	private static final String MIN_NON_VIOLATED_PERIOD_KEY = "minNonViolatedPeriod";
	
	/**
	 * Defines the target of the rule.
	 * 
	 */
	public static enum IntervalType {
		/**
		 * The only target. fromOrd accepts only ordinal 0 and throws for anything else.
		 */
		transaction,
		;
		
		/**
		 * Gets the enumerator by the ordinal.
		 * 
		 * @param ord
		 *            the ordinal.
		 * @return the enumerator.
		 */
		public static IntervalType fromOrd(int ord) {
			// Rejects negative values and values past the last constant with
			// IndexOutOfBoundsException instead of letting the array access fail.
			if (ord >= 0 && ord < values().length)
				return values()[ord];
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}		
	}

	/**
	 * The sensitivity id.
	 */
	public static enum SensitivityType {
		/**
		 * Constant order matters to anything that uses fromOrd or the ordinals. Append new values
		 * at the end so existing ordinals keep their meaning.
		 */
		immediate, medium, low, userdefined, perViolation, after60s,
		;
		
		/**
		 * Gets the enumerator by the ordinal.
		 * 
		 * @param ord
		 *            the ordinal.
		 * @return the enumerator.
		 */
		public static SensitivityType fromOrd(int ord) {
			if (ord >= 0 && ord < values().length)
				return values()[ord];
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}		
	}
	
	/**
	 * Default values for sensitivity <b>perViolation</b>.
	 */
	public static final int DEFAULT_PER_VIOLATION_MIN_DURATION = 0;
	public static final int DEFAULT_PER_VIOLATION_SUPPRESSION = 0;
	public static final int DEFAULT_PER_VIOLATION_MIN_NON_VIOLATED_PERIOD = 0;

	/**
	 * Default values for sensitivity <b>after60s</b>.
	 */
	public static final int DEFAULT_AFTER_60S_MIN_DURATION = 60;
	public static final int DEFAULT_AFTER_60S_SUPPRESSION = 0;
	public static final int DEFAULT_AFTER_60S_MIN_NON_VIOLATED_PERIOD = 60;
	
	/**
	 * Default values for sensitivity <b>immediate</b>.
	 */
	public static final int DEFAULT_IMMEDIATE_MIN_DURATION = 0;
	public static final int DEFAULT_IMMEDIATE_SUPPRESSION = 0;
	public static final int DEFAULT_IMMEDIATE_MIN_NON_VIOLATED_PERIOD = 60;

	/**
	 * Default values for sensitivity <b>userdefined</b>.
	 */
	public static final int DEFAULT_USERDEFINED_MIN_DURATION = 0;
	public static final int DEFAULT_USERDEFINED_SUPPRESSION = 0;
	public static final int DEFAULT_USERDEFINED_MIN_NON_VIOLATED_PERIOD = 0;
	
	/**
	 * The rule target.
	 * Default-Value: transaction 
	 */
	private IntervalType intervalType;
	
	/**
	 * The sensitivity type.
	 * Default-Value: immediate 
	 * @see SensitivityType
	 */
	private SensitivityType sensitivityType;
	
	/**
	 * The minimal duration.
	 * Default-Value: {@link #DEFAULT_IMMEDIATE_MIN_DURATION} 
	 * @see #DURATION_KEY
	 */	
	private int minDuration;
	
	/**
	 * The suppression.
	 * Default-Value: {@link #DEFAULT_IMMEDIATE_SUPPRESSION} 
	 * @see #DELAY_KEY
	 */	
	private int suppression;
	
	/**
	 * The minimum period with no violations at all constituting to end the violation phase.
	 * Default-Value: {@link #DEFAULT_IMMEDIATE_MIN_NON_VIOLATED_PERIOD} 
	 * @see #MIN_NON_VIOLATED_PERIOD_KEY
	 */	
	private int minNonViolatedPeriod;

	/**
	 * Constructs a new rule configuration with the defaults of sensitivity <b>immediate</b>.
	 */	
	public RuleIntervalConfig() {
		// These match the immediate defaults: 0 duration, 0 suppression and a 60 non-violated
		// period.
		intervalType = IntervalType.transaction;
		sensitivityType = SensitivityType.immediate;
		minDuration = DEFAULT_IMMEDIATE_MIN_DURATION;
		suppression = DEFAULT_IMMEDIATE_SUPPRESSION;
		minNonViolatedPeriod = DEFAULT_IMMEDIATE_MIN_NON_VIOLATED_PERIOD;
	}

	/**
	 * Returns the interval type.
	 * 
	 * @return interval type.
	 */
	public IntervalType getIntervalType() {
		return intervalType;
	}

	/**
	 * Set the interval type.
	 * 
	 * @param intervalType
	 *            interval type.
	 */
	public void setIntervalType(IntervalType intervalType) {
		this.intervalType = intervalType;
	}

	/**
	 * Gets the sensitivity type.
	 * 
	 * @return the sensitivity type.
	 */
	public SensitivityType getSensitivityType() {
		return sensitivityType;
	}

	/**
	 * Sets the sensitivity type.
	 * 
	 * @param sensitivityType
	 *            the sensitivity type to set.
	 */
	public void setSensitivityType(SensitivityType sensitivityType) {
		this.sensitivityType = sensitivityType;
	}

	/**
	 * Returns the minimum duration.
	 * 
	 * @return the minimum duration.
	 */
	public int getMinDuration() {
		return minDuration;
	}

	/**
	 * Returns the suppression.
	 * 
	 * @return the suppression.
	 */
	public int getSuppression() {
		return suppression;
	}

	/**
	 * Sets the minimum duration.
	 * 
	 * @param minduration
	 *            the duration.
	 */
	public void setMinDuration(int minduration) {
		this.minDuration = minduration;
	}

	/**
	 * Sets the suppression.
	 * 
	 * @param supp
	 *            the suppression.
	 */
	public void setSuppression(int supp) {
		this.suppression = supp;
	}
	
	/**
	 * Sets the minimal non violated period.
	 * 
	 * @param minNonViolatedPeriod the minimal non violated period to set.
	 */
	public void setMinNonViolatedPeriod(final int minNonViolatedPeriod) {
		this.minNonViolatedPeriod = minNonViolatedPeriod;
	}

	/**
	 * Returns the minimal non violated period.
	 * 
	 * @return the minimal non violated period.
	 */
	public int getMinNonViolatedPeriod() {
		return this.minNonViolatedPeriod;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		// there is only transactions right now
		intervalType = IntervalType.transaction;
		// Key "id" holds the sensitivity type, not an identifier. Absent keys keep the current
		// values.
		sensitivityType = memento.getEnum(ID_KEY, sensitivityType);
		minDuration = memento.getInteger(DURATION_KEY, minDuration);
		suppression = memento.getInteger(DELAY_KEY, suppression);
		minNonViolatedPeriod = memento.getInteger(MIN_NON_VIOLATED_PERIOD_KEY, minNonViolatedPeriod);

		// mementos older than the threshold version are mapped to the newer sensitivity types
		if (memento.getVersion().isVersionLess(SENSITIVITY_VERSION_THRESHOLD)) {
			// Old mementos had no separate non-violated period, so it takes the minimum duration.
			// Example: duration 30 gives period 30.
			minNonViolatedPeriod = minDuration;
			// Old immediate becomes perViolation; every other old type, including medium and low,
			// becomes userdefined while keeping its stored numbers.
			switch (sensitivityType) {
			case immediate : {
				sensitivityType = SensitivityType.perViolation; 
				break;
			}
			default: 
				sensitivityType = SensitivityType.userdefined;
			}
		}
	}
	
	// The interval type is never written, matching restore forcing it to transaction.
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putEnum(ID_KEY, getSensitivityType());
		memento.putInteger(DURATION_KEY, getMinDuration());
		memento.putInteger(DELAY_KEY, getSuppression());
		memento.putInteger(MIN_NON_VIOLATED_PERIOD_KEY, this.getMinNonViolatedPeriod());
	}

	@Override
	public RuleIntervalConfig clone() {
		try {
			// The fields are enums and ints, so a shallow copy is fully independent of the
			// original.
			return (RuleIntervalConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			// can't happen
			throw new InternalError(e.getMessage());
		}
	}
}
