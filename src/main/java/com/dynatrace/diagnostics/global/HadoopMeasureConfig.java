/*
 * Deprecated measure configuration that holds one integer metric id. saveState writes it under the
 * metricid key, and restoreState reads it back, falling back to 0 when the key is absent. The
 * memento type id and measure type identify this kind of config.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * Measure for Hadoop.
 */
@Deprecated
public class HadoopMeasureConfig extends MeasureConfig
{
	
	private static final int DEFAULT_METRIC_ID = 0;
	
	private int metricId = DEFAULT_METRIC_ID;
	
	public static final String MEMENTO_TYPE_ID = "hadoopmeasure"; //$NON-NLS-1$
	
	private static final String METRIC_ID_KEY = "metricid";

	@Override
	public void saveState(MementoInterface state, MementoCacheInterface cache)
	{
		state.putInteger(METRIC_ID_KEY, metricId);
	}

	@Override
	public void restoreState(MementoInterface state, StatefulObjectCacheInterface cache) throws IllegalArgumentException
	{
		// A memento without the key restores as DEFAULT_METRIC_ID, which is 0.
		metricId = state.getInteger(METRIC_ID_KEY, DEFAULT_METRIC_ID);
	}

	@Override
	public String getMementoTypeId()
	{
		return MEMENTO_TYPE_ID;
	}

	@Override
	public MeasureConfigType getMeasureConfigType()
	{
		return MeasureConfigType.HadoopMeasureConfig;
	}

	@Override
	public boolean isAgentDependent()
	{
		return true;
	}

	public void setMetricId(int metricId)
	{
		this.metricId = metricId;
	}

	public int getMetricId()
	{
		return metricId;
	}
	
	@Override
	public HadoopMeasureConfig clone()
	{
		// The only own field is an int, so no deep copying is needed here.
		return (HadoopMeasureConfig) super.clone();
	}
}
