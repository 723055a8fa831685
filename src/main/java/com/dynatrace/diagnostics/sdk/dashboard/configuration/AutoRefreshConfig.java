/*
 * Holds the auto-refresh settings of a dashboard as an enabled flag, a count and a unit, and
 * converts them to and from a plain millisecond interval. Each setter fires a property change
 * event with the old and new value. saveState writes the three values to a memento, and
 * restoreValidatedState reads them back through the same setters, so listeners also see restored
 * values.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.dashboard.RefreshUnit;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * A {@link StatefulObjectInterface} to encapsulate the auto refresh related
 * configuration.
 */
public class AutoRefreshConfig extends AbstractEditableConfig implements
		AutoRefreshConfigInterface {

	public AutoRefreshConfig() {
		super();
	}

	public static final String MEMENTO_TYPE_ID = "autorefreshconfig"; //$NON-NLS-1$

	/**
	 * The defaults mean a new config describes 5 minutes but is disabled until setEnabled(true).
	 */
	private RefreshUnit unit = RefreshUnit.MINUTES;

	private int refreshTime = 5;

	private boolean enabled;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.dashboard.configuration.AutoRefreshConfigInterface
	 * #getUnit()
	 */
	public RefreshUnit getUnit() {
		return unit;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.dashboard.configuration.AutoRefreshConfigInterface
	 * #getRefreshTime()
	 */
	public int getRefreshTime() {
		return refreshTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.dashboard.configuration.AutoRefreshConfigInterface
	 * #isEnabled()
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.dashboard.configuration.AutoRefreshConfigInterface
	 * #setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		boolean oldEnabled = this.enabled;
		this.enabled = enabled;
		firePropertyChange(PROPERTY_ENABLED, oldEnabled, enabled);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		mi.putBoolean(PROPERTY_ENABLED, enabled);
		mi.putInteger(PROPERTY_REFRESH_TIME, refreshTime);
		mi.putEnum(PROPERTY_UNIT, unit);
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi,
			StatefulObjectCacheInterface soci) {

		// Current field values act as defaults, so a memento missing a key leaves that setting
		// unchanged.
		setEnabled(mi.getBoolean(PROPERTY_ENABLED, enabled));
		setRefreshTime(mi.getInteger(PROPERTY_REFRESH_TIME, refreshTime));
		// The unit is read back as a string and converted with valueOf, which throws
		// IllegalArgumentException for a name that is not a RefreshUnit constant.
		setUnit(RefreshUnit.valueOf(mi.getString(PROPERTY_UNIT,
				RefreshUnit.MINUTES.name())));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.dashboard.configuration.AutoRefreshConfigInterface
	 * #setRefreshTime(int)
	 */
	public void setRefreshTime(int refreshTime) {
		int oldRefreshTime = this.refreshTime;
		this.refreshTime = refreshTime;
		firePropertyChange(PROPERTY_REFRESH_TIME, oldRefreshTime, refreshTime);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.dashboard.configuration.AutoRefreshConfigInterface
	 * #setUnit(com.dynatrace.diagnostics.sdk.dashboard.RefreshUnit)
	 */
	public void setUnit(RefreshUnit unit) {
		RefreshUnit oldUnit = this.unit;
		this.unit = unit;
		firePropertyChange(PROPERTY_UNIT, oldUnit, unit);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.dashboard.configuration.AutoRefreshConfigInterface
	 * #getRefreshIntervalMillis()
	 */
	public long getRefreshIntervalMillis() {
		// The count is turned into milliseconds first and then scaled by the unit. For example, 5
		// MINUTES gives 5 * 1000 = 5000, then 5000 * 60 = 300000. The final else covers DAYS and
		// any other unit.
		long millis = refreshTime * 1000;
		if (unit == RefreshUnit.SECONDS) {
			return millis;
		} else if (unit == RefreshUnit.MINUTES) {
			return millis * 60l;
		} else if (unit == RefreshUnit.HOURS) {
			return millis * 60l * 60l;
		} else {
			return millis * 60l * 60l * 24l;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.dashboard.configuration.AutoRefreshConfigInterface
	 * #setRefreshIntervalMillis(long)
	 */
	public void setRefreshIntervalMillis(long intervalMillis) {
		// Intervals below one second, including zero and negative values, are clamped to 1
		// SECONDS.
		if (intervalMillis < 1000) {
			// less than a second not allowed
			setRefreshTime(1);
			setUnit(RefreshUnit.SECONDS);
		} else if ((intervalMillis % (1000 * 60 * 60 * 24)) == 0) {
			setRefreshTime((int) (intervalMillis / (1000 * 60 * 60 * 24)));
			setUnit(RefreshUnit.DAYS);
		} else if ((intervalMillis % (1000 * 60 * 60)) == 0) {
			setRefreshTime((int) (intervalMillis / (1000 * 60 * 60)));
			setUnit(RefreshUnit.HOURS);
		} else if ((intervalMillis % (1000 * 60)) == 0) {
			setRefreshTime((int) (intervalMillis / (1000 * 60)));
			setUnit(RefreshUnit.MINUTES);
		} else {
			// Any part below a second is truncated, so 1500 becomes 1 SECONDS.
			setRefreshTime((int) (intervalMillis / 1000));
			setUnit(RefreshUnit.SECONDS);
		}
	}

	@Override
	public boolean equals(Object o) {
		// When the superclass does not already report equality, any AutoRefreshConfigInterface
		// with the same flag, count and unit counts as equal.
		boolean superEquals = super.equals(o);
		if (!superEquals && (o instanceof AutoRefreshConfigInterface)) {
			AutoRefreshConfigInterface otherConfig = (AutoRefreshConfigInterface) o;
			return (otherConfig.isEnabled() == isEnabled()
					&& otherConfig.getRefreshTime() == getRefreshTime() && otherConfig
					.getUnit() == getUnit());
		}

		return superEquals;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 0;
		// The hash combines the same three values that equals compares, with enabled mapped to 0
		// and disabled mapped to 1.
		result = prime * result + (isEnabled() ? 0 : 1);
		result = prime * result + getRefreshTime();
		result = prime * result + getUnit().hashCode();
		return result;
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new AutoRefreshConfig();
	}

}
