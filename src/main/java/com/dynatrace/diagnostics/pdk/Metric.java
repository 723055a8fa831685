/*
 * Metric described by name, description, group and unit strings.
 */
package com.dynatrace.diagnostics.pdk;

public interface Metric {
	
	String getName();
	
	String getDescription();
	
	String getGroup();
	
	String getUnit();
}
