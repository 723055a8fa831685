package com.dynatrace.diagnostics.pdk;

/**
 * Measure a monitor writes into, named by measure, metric and metric group.
 */
public interface MonitorMeasure {
	
	/**
	 * Set the value to be measured
	 * 
	 * @param value the new value at this time
	 */
	void setValue(double value);
	
	void resetValue();
	
	String getParameter(String key);
	
	String getMeasureName();
	
	String getMetricName();
	
	String getMetricGroupName();
}
