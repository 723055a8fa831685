package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Memory Pool related configuration
 *
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
        "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class MemoryPoolMeasureConfig extends MeasureConfig {

    public static final String MEMENTO_TYPE_ID = "memorypoolmeasureconfig";

    private static final String JVM_ID_KEY = "jvmid";

    private static final String POOL_ID_KEY = "memorypoolid";

    private static final String POOL_ATTRIBUTE_ID_KEY = "memorypoolattributeid";

    // -1 marks each id as unset; the field initializers already give the same values.
    public MemoryPoolMeasureConfig() {
        this.jvmId = -1;
        this.poolId = -1;
        this.poolAttributeId = -1;
    }

    /**
     * @param jvmId
     * @param poolId
     * @param poolAttributeId
     */
    public MemoryPoolMeasureConfig(byte jvmId, byte poolId, byte poolAttributeId) {
        this.jvmId = jvmId;
        this.poolId = poolId;
        this.poolAttributeId = poolAttributeId;
    }

    /**
     * Id to JVM object.
     */
    private byte jvmId = -1;

    /**
     * Id to Memory Pool object.
     */
    private byte poolId = -1;

    /**
     * Id to Memory Pool Attribute object.
     */
    private byte poolAttributeId = -1;

    /**
     * {@inheritDoc}
     */
    @Override
    public MeasureConfigType getMeasureConfigType() {
        return MeasureConfigType.MemoryPoolMeasureConfig;
    }

    /**
     * MemoryPoolMeasureConfig is not agent dependent
     *
     * {@inheritDoc}
     */
    @Override
    public boolean isAgentDependent() {
        return false;
    }

    @Override
    public String getMementoTypeId() {
        return MEMENTO_TYPE_ID;
    }

    @Override
    public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
        // Each id keeps its current value when the memento has no entry for its key.
        this.jvmId = memento.getByte(JVM_ID_KEY, this.jvmId);
        this.poolId = memento.getByte(POOL_ID_KEY, this.poolId);
        this.poolAttributeId = memento.getByte(POOL_ATTRIBUTE_ID_KEY, this.poolAttributeId);
    }

    @Override
    public void saveState(MementoInterface memento, MementoCacheInterface cache) {
        // The keys used here must match the ones read in restoreState, or saved ids are lost.
        memento.putByte(JVM_ID_KEY, this.jvmId);
        memento.putByte(POOL_ID_KEY, this.poolId);
        memento.putByte(POOL_ATTRIBUTE_ID_KEY, this.poolAttributeId);
    }

    /**
     * Sets the id to JVM object
     *
     * @param jvmId
     *            the jvmId to set
     */
    public void setJvmId(byte jvmId) {
        this.jvmId = jvmId;
    }

    /**
     * Return the jvm id
     *
     * @return the jvmId
     */
    public byte getJvmId() {
        return this.jvmId;
    }

    /**
     * Sets the id to Memory Pool object
     *
     * @param poolId
     *            the poolId to set
     */
    public void setPoolId(byte poolId) {
        this.poolId = poolId;
    }

    /**
     * Return the pool id
     *
     * @return the poolId
     */
    public byte getPoolId() {
        return this.poolId;
    }

    /**
     * Sets the id to Memory Pool Attribute object
     *
     * @param poolAttributeId
     *            the poolAttributeId to set
     */
    public void setPoolAttributeId(byte poolAttributeId) {
        this.poolAttributeId = poolAttributeId;
    }

    /**
     * Return the pool attribute id
     *
     * @return the poolAttributeId
     */
    public byte getPoolAttributeId() {
        return this.poolAttributeId;
    }

    @Override
    public MemoryPoolMeasureConfig clone() {
        // Shallow copy is enough because every field is a primitive byte.
        MemoryPoolMeasureConfig clone = (MemoryPoolMeasureConfig)super.clone();

        return clone;
    }
}
