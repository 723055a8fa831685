/*
 * Identifies the PHP PDO flavour of the SQL sensor settings. It has no state beyond
 * AbstractSQLSensorProperty and only supplies its type key, clone and availability version.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * <p>PHP PDO Sensor properties.</p>
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PHPPDOSensorProperty extends AbstractSQLSensorProperty {
	
	private static final long serialVersionUID = 1L;

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.PHPPDOSensorProperty;
	}

	@Override
	public PHPPDOSensorProperty clone() {
		// The cast relies on super.clone() keeping this runtime class, so subclasses stay
		// castable.
		return (PHPPDOSensorProperty) super.clone();
	}

  @Override
  public Version availableSince() {
    return Version.version_5_6_0_release;
  }
}
