package com.dynatrace.diagnostics.infrastructure;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;

/** 
 * Represents runtime information about a host: its health, operating system and details.
 * @see HealthInfo
 */

public interface RuntimeAwareHost extends Host {
	/**
	 * Health is evaluated for the given timeframe, so results differ between calls with different
	 * timeframes.
	 */
	public HealthInfo getHealth(LocationIndependentTimeframe time);
	public OperatingSystem getOperatingSystem();	
	public HostDetails getHostDetails();
}
