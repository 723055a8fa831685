/*
 * Coarse category of a unit: time, space or anything else.
 */
package com.dynatrace.diagnostics.sdk.units;

public enum UnitType {
	time, space, other
}
