package com.dynatrace.diagnostics.pdk;

import java.util.Collection;

/**
 * Adds access to the monitor measures defined by the project configuration. Both
 * getMonitorMeasures variants return an empty collection, never null, when none are defined.
 * createDynamicMeasure needs a non-null template and a unique metric key.
 */
public interface MonitorEnvironment extends PluginEnvironment {
	
	/**
	 * Returns the specified monitor measures defined by a project configuration.
	 * If no monitor measures are defined - an empty collection is returned.
	 * 
	 * @param metricGroup The metric group name. Must not be `null`
	 * @param metricKey The unique metric key. Must not be `null`
	 * @return a Collection of {@link MonitorMeasure}s.
	 */
	Collection<MonitorMeasure> getMonitorMeasures(String metricGroup, String metricKey);

	/**
	 * Returns all monitor measures defined by a project configuration.
	 * If no monitor measures are defined - an empty collection is returned.
	 * 
	 * @return a Collection of {@link MonitorMeasure}s.
	 */
	Collection<MonitorMeasure> getMonitorMeasures();

	/**
	 * Create a dynamic monitor measure from an existing monitor measure which serves as template.
	 * 
	 * @param measureTemplate Must not be `null`.
	 * @param metricKey The dynamically generated metric key must be unique
	 * @param metricName The name for the dynamic metric
	 * @return {@link MonitorMeasure} that was dynamically added
	 */
	MonitorMeasure createDynamicMeasure(MonitorMeasure measureTemplate, String metricKey, String metricName);
	
}
