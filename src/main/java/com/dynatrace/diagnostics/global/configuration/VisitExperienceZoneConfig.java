/*
 * Holds two percentage thresholds, a frustrated maximum and a satisfied minimum, each limited to 0
 * through 100 with a default of 50, and stores them as two integer memento keys. The setters and
 * restore both replace an out-of-range value with 50 and log a warning. clone, equals and hashCode
 * cover both fields.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.logging.Logger;

public class VisitExperienceZoneConfig extends AbstractStatefulObject
{
	private static final Logger LOGGER = Logger.getLogger(VisitExperienceZoneConfig.class.getName());
	
	public static final String MEMENTO_TYPE_ID = "visitexperiencezoneconfig";

	private static final String FRUSTRATED_MAXIMUM_KEY = "frustrated_maximum";
	private static final String SATISFIED_MINIMUM_KEY = "satisfied_minimum";

	/**
	 * Upper bound for both thresholds; half of it, 50, is the fallback for missing or invalid
	 * values.
	 */
	public static final int BY_PERCENTAGE = 100;

	private int frustratedMaximum = 50;
	private int satisfiedMinimum = 50;

	public final int getFrustratedMaximum()
	{
		return frustratedMaximum;
	}

	public final void setFrustratedMaximum(final int frustratedMaximum)
	{
		// The assert only fires when assertions are enabled. Otherwise the check below applies:
		// for example, 120 or -1 logs a warning and stores 50, while 0 and 100 are accepted.
		assert 0 <= frustratedMaximum && frustratedMaximum <= BY_PERCENTAGE;
		if (frustratedMaximum < 0 || BY_PERCENTAGE < frustratedMaximum)
		{
			LOGGER.warning("frustrated_maximum is invalid: " + frustratedMaximum + ", using 50.");
			this.frustratedMaximum = 50;
		}
		else
		{
			this.frustratedMaximum = frustratedMaximum;
		}
	}

	public final int getSatisfiedMinimum()
	{
		return satisfiedMinimum;
	}

	public final void setSatisfiedMinimum(final int satisfiedMinimum)
	{
		// Same rule as setFrustratedMaximum. No ordering between the two thresholds is enforced.
		assert 0 <= satisfiedMinimum && satisfiedMinimum <= BY_PERCENTAGE;
		if (satisfiedMinimum < 0 || BY_PERCENTAGE < satisfiedMinimum)
		{
			LOGGER.warning("satisfied_minimum is invalid: " + satisfiedMinimum + ", using 50.");
			this.satisfiedMinimum = 50;
		}
		else
		{
			this.satisfiedMinimum = satisfiedMinimum;
		}
	}

	@Override
	public String getMementoTypeId()
	{
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(final MementoInterface memento, final MementoCacheInterface cache)
	{
		memento.putInteger(FRUSTRATED_MAXIMUM_KEY, frustratedMaximum);
		memento.putInteger(SATISFIED_MINIMUM_KEY, satisfiedMinimum);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache)
	{
		// A missing key reads as 50. Stored values then go through the same range check as the
		// setters, so a persisted 150 is restored as 50.
		frustratedMaximum = memento.getInteger(FRUSTRATED_MAXIMUM_KEY, BY_PERCENTAGE / 2);
		satisfiedMinimum = memento.getInteger(SATISFIED_MINIMUM_KEY, BY_PERCENTAGE / 2);

		if (frustratedMaximum < 0 || BY_PERCENTAGE < frustratedMaximum)
		{
			LOGGER.warning("frustrated_maximum is invalid: " + frustratedMaximum + ", using 50.");
			this.frustratedMaximum = BY_PERCENTAGE / 2;
		}

		if (satisfiedMinimum < 0 || BY_PERCENTAGE < satisfiedMinimum)
		{
			LOGGER.warning("satisfied_minimum is invalid: " + satisfiedMinimum + ", using 50.");
			this.satisfiedMinimum = BY_PERCENTAGE / 2;
		}

	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy()
	{
		return new VisitExperienceZoneConfig();
	}

	@Override
	public VisitExperienceZoneConfig clone()
	{
		// super.clone supplies the instance, and both ints are copied explicitly.
		final VisitExperienceZoneConfig cloned = (VisitExperienceZoneConfig) super.clone();
		cloned.frustratedMaximum = this.frustratedMaximum;
		cloned.satisfiedMinimum = this.satisfiedMinimum;
		return cloned;

	}

	@Override
	public boolean equals(final Object obj)
	{
		if ( this == obj)
		{
			return true;
		}

		if ( !(obj instanceof VisitExperienceZoneConfig))
		{
			return false;
		}

		final VisitExperienceZoneConfig other = (VisitExperienceZoneConfig) obj;

		if ( frustratedMaximum != other.frustratedMaximum)
		{
			return false;
		}

		if ( satisfiedMinimum != other.satisfiedMinimum)
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// With both thresholds at their default of 50, the result is 31 * (31 * 1 + 50) + 50 =
		// 2561.
		result = prime * result + frustratedMaximum;
		result = prime * result + satisfiedMinimum;
		return result;
	}
}
