/*
 * Describes a measure based on process performance data, identified by an integer metric id that
 * starts at -1. Its memento type id is the fully qualified class name in lower case. Both memento
 * methods are empty, so metricId is neither written to nor restored from a memento. clone only
 * casts the copy made by the superclass.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy(value = {"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class ProcessPerformanceMeasureConfig extends MeasureConfig {

	private int metricId = -1;

	public ProcessPerformanceMeasureConfig() {
		super();
	}

	@Override
	public MeasureConfigType getMeasureConfigType() {
		return MeasureConfigType.ProcessPerformanceMeasureConfig;
	}

	@Override
	public boolean isAgentDependent() {
		return true;
	}

	@Override
	public String getMementoTypeId() {
		return this.getClass().getName().toLowerCase();
	}

	@Override
	public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
	}

	public void setMetricId(int metricId) {
		this.metricId = metricId;
	}

	public int getMetricId() {
		return metricId;
	}

	@Override
	public ProcessPerformanceMeasureConfig clone() {
		return (ProcessPerformanceMeasureConfig)super.clone();
	}
}
