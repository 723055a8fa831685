package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Configuration for a Database Sensor.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public abstract class DBSensorProperty extends SensorProperty {
    
    private static final long serialVersionUID = 1L;
    private static final String CAPTURE_BIND_VALUES_KEY = "capturebindvalues";          //$NON-NLS-1$
    private static final String MAX_SQL_STRING_LENGTH_KEY = "maxsqlstringlength";       //$NON-NLS-1$
    @Deprecated
    private static final String AGGREGATE_STATEMENTS_KEY = "aggregatestatements";       //$NON-NLS-1$
    private static final String AGGREGATE_KEY = "aggregate";                            //$NON-NLS-1$
    private static final String NORMALIZE_KEY = "normalize";                            //$NON-NLS-1$

    public static final short DEFAULT_MAX_SQL_STRING_LENGTH = 512;
    
    /**
     * Specifies if BindValues captured or not.
     */
    private boolean enableBindValueCapturing;

    /**
     * Maximum length of SQL Snippets. Everything exceeding this length is
     * cropped.
     */
    private short maxSQLStringLength = DEFAULT_MAX_SQL_STRING_LENGTH;

    private boolean enableAggregation;
    
    private boolean enableNormalization;
    
    /**
     * Should the sensor capture Bind Values?
     * 
     * @return true if should be captured
     */
    public boolean isEnableBindValueCapturing() {
        return enableBindValueCapturing;
    }

    /**
     * Set bind value capturing.
     * 
     * @param enableBindValueCapturing
     *            true if should be captured
     */
    public void setEnableBindValueCapturing(boolean enableBindValueCapturing) {
        this.enableBindValueCapturing = enableBindValueCapturing;
    }

    /**
     * Get configured maximum length for captured sql statements.
     * 
     * @return length of sql statement
     */
    public short getMaxSQLStringLength() {
        return maxSQLStringLength;
    }

    /**
     * Set maximum length of captured sql statements.
     * 
     * @param maxSQLStringLength
     */
    public void setMaxSQLStringLength(short maxSQLStringLength) {
        this.maxSQLStringLength = maxSQLStringLength;
    }

    /**
     * Should the sensor aggregate similar SQL Queries?
     * 
     * @return true if yes
     */
    public boolean isEnableAggregation() {
        return enableAggregation;
    }

    /**
     * Set aggregation behavior
     * 
     * @param enableAggregation
     *            true for aggregation
     */
    public void setEnableAggregation(boolean enableAggregation) {
        this.enableAggregation = enableAggregation;
    }

    /**
     * Should the sensor normalize statements?
     *
     * @param enableNormalization
     *            true to enable normalization
     */
    public void setEnableNormalization(boolean enableNormalization) {
        this.enableNormalization = enableNormalization;
    }

    /**
     * Should the sensor normalize statements?
     *
     * @return true if normalization is enabled
     */
    public boolean isEnableNormalization() {
        return this.enableNormalization;
    }
    
    @Override
    public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {    
        enableBindValueCapturing = memento.getBoolean(CAPTURE_BIND_VALUES_KEY, enableBindValueCapturing);
        maxSQLStringLength = memento.getShort(MAX_SQL_STRING_LENGTH_KEY, maxSQLStringLength);
        // The deprecated key is read first and the current key second, so older data still
        // restores, but the current key wins when both are present.
        enableAggregation = memento.getBoolean(AGGREGATE_STATEMENTS_KEY, enableAggregation);
        enableAggregation = memento.getBoolean(AGGREGATE_KEY, enableAggregation);
        enableNormalization = memento.getBoolean(NORMALIZE_KEY, enableNormalization);
    }
    
    @Override
    public void saveState(MementoInterface memento, MementoCacheInterface cache) {
        memento.putBoolean(CAPTURE_BIND_VALUES_KEY, enableBindValueCapturing);
        memento.putShort(MAX_SQL_STRING_LENGTH_KEY, maxSQLStringLength);
        // Only the current aggregation key is written, never the deprecated one.
        memento.putBoolean(AGGREGATE_KEY, enableAggregation);
        memento.putBoolean(NORMALIZE_KEY, enableNormalization);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact runtime classes, so two subclasses with the same settings are never
        // equal.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        DBSensorProperty other = (DBSensorProperty) obj;
        if (enableBindValueCapturing != other.enableBindValueCapturing) {
            return false;
        }
        if (enableAggregation != other.enableAggregation) {
            return false;            
        }
        if (enableNormalization != other.enableNormalization) {
            return false;
        }
        if (maxSQLStringLength != other.maxSQLStringLength) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from 1 instead of super.hashCode, so only the fields here feed the hash.
        int result = 1;
        result = prime * result + (enableBindValueCapturing ? 1 : 0);
        result = prime * result + (enableAggregation ? 1 : 0);
        result = prime * result + (enableNormalization ? 1 : 0);
        result = prime * result + maxSQLStringLength;
        return result;
    }
}
