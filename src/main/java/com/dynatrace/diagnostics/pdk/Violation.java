/*
 * Violated measure and threshold, plus trigger values pairing a source with its value.
 */
package com.dynatrace.diagnostics.pdk;

import java.util.Collection;

public interface Violation {
	
	Measure getViolatedMeasure();
	Threshold getViolatedThreshold();
	
	Collection<TriggerValue> getTriggerValues();
	
	public interface TriggerValue {
		
		Source getSource();
		Value getValue();
	}
}
