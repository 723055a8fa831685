package com.dynatrace.diagnostics.pdk;

/**
 * Has no methods; an IncidentRule exposes one through getCondition().
 */
public interface Condition {
	// only a marker interface
}
