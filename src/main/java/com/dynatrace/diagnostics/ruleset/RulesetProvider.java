/*
 * Supplies the list of sensors, a sensor descriptor by name, and two sensor directories.
 */
package com.dynatrace.diagnostics.ruleset;

import java.io.File;
import java.util.List;

public interface RulesetProvider {
	List<Sensor> provideRulesets();
	SensorDescriptor getSensorDescriptor(String sensorName);
	File getDefaultSensorsPath();
	File getFixpackSensorsPath();
}
