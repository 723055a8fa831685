/*
 * Identifies the PHP Oracle flavour of the SQL sensor settings. All configuration is inherited
 * from AbstractSQLSensorProperty, and this class only adds its type key, a typed clone and an
 * availability version.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * <p>PHP Oracle Sensor properties.</p>
 * 
 * <p>See also {@link PHPMySQLSensorProperty}.</p>
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PHPOracleSensorProperty extends AbstractSQLSensorProperty {
	
	private static final long serialVersionUID = 1L;

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.PHPOracleSensorProperty;
	}

	@Override
	public PHPOracleSensorProperty clone() {
		return (PHPOracleSensorProperty) super.clone();
	}

  @Override
  public Version availableSince() {
    // Reports version_5_6_0_release, as the PDO and PostgreSQL variants do, while the MySQL
    // variant reports version_5_1_0_release.
    return Version.version_5_6_0_release;
  }
}
