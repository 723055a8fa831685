/*
 * Holds the settings for one performance counter measure: a performance object, a counter and an
 * instance name, each defaulting to an empty string. The rest of the measure settings come from
 * MeasureConfig. saveState and restoreState persist the three strings in a memento under fixed
 * keys. Those keys must stay the same so that stored configurations can still be read. The measure
 * reports itself as a PerfMonMeasureConfig type and as agent dependent.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Class for Performance Counter measures.
 */
@SerializedBy(
		{"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
				"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class PerfMonMeasureConfig extends MeasureConfig
{

    /** Memento type ID of this class. */
    public static final String MEMENTO_TYPE_ID = "perfmonperformancecounter";

    // Memento keys for the three fields; saveState and restoreState must use the same literals,
    // and renaming one makes values stored under the old key fall back to defaults on restore.
    private static final String performanceObjectKey = "performanceobject";
    private static final String performanceCounterKey = "performancecounter";
    private static final String instanceKey = "instance";

    /** Performance object. */
    private String performanceObject = "";

    /** Performance counter. */
    private String performanceCounter = "";

    /** Instance. */
    private String instance = "";

    /**
     * @return the performanceObject
     */
    public String getPerformanceObject()
    {
        return performanceObject;
    }

    /**
     * @param performanceObject
     *            the performanceObject to set
     */
    public void setPerformanceObject(String performanceObject)
    {
        this.performanceObject = performanceObject;
    }

    /**
     * @return the performanceCounter
     */
    public String getPerformanceCounter()
    {
        return performanceCounter;
    }

    /**
     * @param performanceCounter
     *            the performanceCounter to set
     */
    public void setPerformanceCounter(String performanceCounter)
    {
        this.performanceCounter = performanceCounter;
    }

    /**
     * @return the instance
     */
    public String getInstance()
    {
        return instance;
    }

    /**
     * @param aInstance
     *            the instance to set
     */
    public void setInstance(String aInstance)
    {
        this.instance = aInstance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public MeasureConfigType getMeasureConfigType()
    {
        return MeasureConfigType.PerfMonMeasureConfig;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public String getMementoTypeId()
    {
        return MEMENTO_TYPE_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException
    {
        // Each field passes its current value as the fallback, so a memento missing a key leaves
        // that field unchanged rather than clearing it; the memento itself is dereferenced without
        // a null check.
        performanceObject = memento.getString(performanceObjectKey, performanceObject);
        performanceCounter = memento.getString(performanceCounterKey, performanceCounter);
        instance = memento.getString(instanceKey, instance);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache)
    {
        // All three strings are written unconditionally, including empty ones, so a round trip
        // through restoreState reproduces the same values.
        memento.putString(performanceObjectKey, performanceObject);
        memento.putString(performanceCounterKey, performanceCounter);
        memento.putString(instanceKey, instance);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public boolean isAgentDependent()
    {
        // Always true for this measure type, so callers treat it as tied to a specific agent.
        return true;
    }
    
    /**
     * Creates a clone of this object
     * @return the clone of this object
     */
    @Override
    public PerfMonMeasureConfig clone() {
    	// The result of the inherited clone is cast back to this class; the three fields are
    	// immutable strings, so sharing them between original and clone cannot leak changes.
    	return (PerfMonMeasureConfig) super.clone();
    }
}
