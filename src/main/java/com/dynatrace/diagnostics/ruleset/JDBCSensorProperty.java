/*
 * JDBC form of DBSensorProperty. It reports its type as JDBCSensorProperty and exposes four
 * inherited database settings as an attribute index keyed by Messages constants.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class JDBCSensorProperty extends DBSensorProperty {
	private static final long serialVersionUID = 1L;

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.JDBCSensorProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		// Each call builds a new index from the current values of the inherited getters. The index
		// is tagged with getType(), so an override of getType changes the tag.
		SensorAttributeIndex attributes = new SensorAttributeIndex(getType());

		attributes.put(Messages.JDBCSensorProperty_ENABLE_BIND_VALUE_CAPTURING, isEnableBindValueCapturing());
		attributes.put(Messages.JDBCSensorProperty_ENABLE_AGGREGATION, isEnableAggregation());
		attributes.put(Messages.JDBCSensorProperty_ENABLE_NORMALIZATION, isEnableNormalization());
		attributes.put(Messages.JDBCSensorProperty_MAX_SQL_COMMAND_CAPTURE_LENGTH, getMaxSQLStringLength());

		return attributes;
	}

	@Override
	public JDBCSensorProperty clone() {
		return (JDBCSensorProperty)super.clone();
	}
}
