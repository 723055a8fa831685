package com.dynatrace.diagnostics.pdk;

/**
 * How sensitively an incident rule turns violations into incidents.
 */
public interface Sensitivity {

	/**
	 * PerViolation is the only type this enum allows.
	 */
	public enum Type {
		PerViolation
	}

	Type getType();

	Duration getMinimumIncidentDuration();

	Duration getCooldownDuration();

	Duration getMinimumNonViolatedDuration();
}
