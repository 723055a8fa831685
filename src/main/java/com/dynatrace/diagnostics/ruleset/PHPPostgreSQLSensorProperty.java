/*
 * Identifies the PHP PostgreSQL flavour of the SQL sensor settings. It keeps no state of its own
 * beyond AbstractSQLSensorProperty and only supplies its type key, a typed clone and an
 * availability version.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * <p>PHP PostgreSQL Sensor properties.</p>
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PHPPostgreSQLSensorProperty extends AbstractSQLSensorProperty {

	private static final long serialVersionUID = 1L;

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.PHPPostgreSQLSensorProperty;
	}

	@Override
	public PHPPostgreSQLSensorProperty clone() {
		// The cast relies on super.clone() returning a PHPPostgreSQLSensorProperty.
		return (PHPPostgreSQLSensorProperty) super.clone();
	}

  @Override
  public Version availableSince() {
    return Version.version_5_6_0_release;
  }
}
