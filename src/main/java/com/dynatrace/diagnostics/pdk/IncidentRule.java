/*
 * Incident rule described by name, description, sensitivity and a condition.
 */
package com.dynatrace.diagnostics.pdk;

public interface IncidentRule {
	
	String getName();
	String getDescription();
	Sensitivity getSensitivity();
	Condition getCondition();
}
