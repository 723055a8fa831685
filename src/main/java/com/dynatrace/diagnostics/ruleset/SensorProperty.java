/*
 * Serves as the abstract base for sensor properties: each subclass supplies its SensorPropertyType
 * and its attribute index. The base class supplies the memento type id "property", a shallow
 * clone, equality and hashing by type alone, and a default availableSince version.
 * SensorPropertyType.fromOrdinal maps numbers back to constants by declaration position, so
 * inserting, removing or reordering constants changes which constant a stored ordinal yields.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public abstract class SensorProperty implements StatefulObjectInterface, Serializable {

	public enum SensorPropertyType {
		AdoDotNetSensorProperty,
		AspDotNetAttributeCapturingProperty,
		EjbSensorProperty,
		ExceptionSensorProperty,
		HeapSensorNodeProperty,
		JDBCSensorProperty,
		JMSSensorProperty,
		LoggingSensorProperty,
		MSMQSensorProperty,
		ServletAttributeCapturingProperty,
		ThreadSensorProperty,
		TibcoSensorProperty,
		WebrequestSensorProperty,

		HTTPHeaderProperty,

		JavaScriptProperty,
		NetworkProperty,
		EndUserTaggingProperty,
		WebserverAttributeProperty,
		RenderingProperty,
		CustomSensorProperty,
		WebRequestProperty,

		MongoDBSensorProperty,

		/** PHP Sensor Properties **/
		PHPGeneralSensorProperty,
		PHPMySQLSensorProperty,
		PHPExceptionSensorProperty,
		PHPServerSensorProperty,
		PHPPostgreSQLSensorProperty,
		PHPPDOSensorProperty,
		PHPOracleSensorProperty,
		PHPLoggingSensorProperty,

		/** Hadoop Sensor properties */
		@Deprecated
		HadoopSensorProperty,

		UserExperienceInjectionProperty,

		CassandraSensorProperty;

		/**
		 * Returns the PropertyType for a given ordinal.
		 *
		 * @param ordinal
		 *            number of PropertyType to be obtained.
		 * @return resulting PropertyType
		 */
		public static SensorPropertyType fromOrdinal(int ordinal) {
			// There are 33 constants, so valid ordinals run from 0 to 32: fromOrdinal(0) returns
			// AdoDotNetSensorProperty, and 33 or -1 throws.
			if (ordinal < 0 || ordinal >= SensorPropertyType.values().length) {
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			return SensorPropertyType.values()[ordinal];
		}
	}

	public static int getMatchConstant(Sensor.MatchType matchT) {
		// Maps starts to 1, ends to 2, contains to 3 and equals to 4; any other MatchType value
		// reaches the return of -1.
		switch (matchT) {
		case contains:
			return 3;
		case ends:
			return 2;
		case equals:
			return 4;
		case starts:
			return 1;
		}

		return -1;
	}

	public static final String MEMENTO_TYPE_ID = "property";

	public static final String ATTRIBUTE_TYPE = "type";

	public static final String ATTRIBUTE_ENABLED = "enabled";

	private static final long serialVersionUID = 1L;

	public abstract SensorPropertyType getType();

	public abstract SensorAttributeIndex getAttributes();

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public SensorProperty clone() {
		try {
			// The clone is shallow (Object.clone), so mutable fields of a subclass are shared
			// unless that subclass copies them.
			return (SensorProperty)super.clone();
		} catch (CloneNotSupportedException e) {
			// should not happen
			throw new InternalError(e.getMessage());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof SensorProperty)) return false;
		SensorProperty other = (SensorProperty)obj;
		// Only the type is compared, so two instances of the same property type are equal even
		// when their other fields differ; hashCode uses the same type and stays consistent.
		if (other.getType() != getType()) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return getType().hashCode();
	}

	public Version availableSince() {
		// Subclasses that appeared later can override this default version.
		return Version.version_4_0_0_release;
	}
}
