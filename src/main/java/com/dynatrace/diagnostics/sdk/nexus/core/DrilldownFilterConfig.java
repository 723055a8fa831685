package com.dynatrace.diagnostics.sdk.nexus.core;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.FilterConfigInterface;

/**
 * Wrapper interface for the clear and apply filter config attached to a drilldown 
 */
public interface DrilldownFilterConfig
{
	/**
	 * Either config may be absent; callers check for null.
	 */
	public FilterConfigInterface getClearFilterConfig();
	public FilterConfigInterface getApplyFilterConfig();
}
