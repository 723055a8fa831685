/*
 * Identifies the PHP MySQL flavour of the SQL sensor settings. It adds no fields to
 * AbstractSQLSensorProperty and only supplies its property type, a typed clone and its
 * availability version.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * PHP MySQL Sensor properties
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PHPMySQLSensorProperty extends AbstractSQLSensorProperty {

  private static final long serialVersionUID = 1L;

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.PHPMySQLSensorProperty;
	}

	@Override
	public PHPMySQLSensorProperty clone() {
		// The cast holds only if super.clone() returns an object of this runtime class.
		return (PHPMySQLSensorProperty) super.clone();
	}

	@Override
  public Version availableSince() {
    return Version.version_5_1_0_release;
  }
}
