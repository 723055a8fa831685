/*
 * Configures the ADO.NET database sensor, taking the bind-value, aggregation, normalization and
 * SQL-length settings and their memento handling from DBSensorProperty, and reporting those four
 * settings as display attributes.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Configuration for ADO.NET
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class DotNetAdoSensorProperty extends DBSensorProperty {
    
    private static final long serialVersionUID = 1L;

    @Override
    public SensorPropertyType getType() {
        return SensorPropertyType.AdoDotNetSensorProperty;
    }

    @Override
    public SensorAttributeIndex getAttributes() {
        // Each attribute is keyed by a localized message text and paired with the setting's
        // current value.
        SensorAttributeIndex attr = new SensorAttributeIndex(getType());
        attr.put(Messages.DotNetAdoSensorProperty_ENABLE_BIND_VALUE_CAPTURING, isEnableBindValueCapturing());
        attr.put(Messages.DotNetAdoSensorProperty_ENABLE_AGGREGATION, isEnableAggregation());
        attr.put(Messages.DotNetAdoSensorProperty_ENABLE_NORMALIZATION, isEnableNormalization());
        attr.put(Messages.DotNetAdoSensorProperty_MAX_SQL_COMMAND_CAPTURING_LENGTH, getMaxSQLStringLength());

        return attr;
    }
    
    @Override
    public DotNetAdoSensorProperty clone() {
        return (DotNetAdoSensorProperty)super.clone();
    }
}
