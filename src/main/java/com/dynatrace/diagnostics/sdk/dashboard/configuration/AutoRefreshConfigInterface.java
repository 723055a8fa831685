package com.dynatrace.diagnostics.sdk.dashboard.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.RefreshUnit;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

/**
 * Interface for auto reload configuration data.
 */
public interface AutoRefreshConfigInterface extends StatefulObjectInterface {
	/**
	 * These names serve both as property-change event names and as memento keys.
	 */
	public static final String PROPERTY_ENABLED = "enabled"; //$NON-NLS-1$

	/**
	 * The key is "time", not "refreshTime", so stored data depends on this exact string.
	 */
	public static final String PROPERTY_REFRESH_TIME = "time"; //$NON-NLS-1$

	public static final String PROPERTY_UNIT = "unit"; //$NON-NLS-1$

	/**
	 * 
	 * @return time to refresh
	 */
	public abstract int getRefreshTime();

	/**
	 * 
	 * @return boolean if auto reload is enabled
	 */
	public abstract boolean isEnabled();

	/**
	 * Set boolean to enable or disable auto reload
	 * 
	 * @param enabled
	 */
	public abstract void setEnabled(boolean enabled);

	/**
	 * 
	 * @return {@link RefreshUnit}
	 */
	public abstract RefreshUnit getUnit();

	/**
	 * Returns the refresh time interval in milli seconds.
	 * 
	 * @return refresh time in milli seconds
	 */
	public abstract long getRefreshIntervalMillis();

	/**
	 * Set the refresh time
	 * 
	 * @param refreshTime
	 */
	public abstract void setRefreshTime(int refreshTime);

	/**
	 * Set the {@link RefreshUnit} of the refresh time
	 * 
	 * @param unit
	 */
	public abstract void setUnit(RefreshUnit unit);

	/**
	 * Set the refresh interval in milli seconds. The granularity can be one
	 * second at least. The unit is re-calculated to the largest possible view
	 * unit.
	 * 
	 * @param intervalMillis
	 *            refresh time in millis
	 */
	public abstract void setRefreshIntervalMillis(long intervalMillis);

}
