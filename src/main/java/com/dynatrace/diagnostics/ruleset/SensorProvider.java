/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.dynatrace.diagnostics.ruleset;

public interface SensorProvider {
}
