/*
 * Probe that picks a PMI value by a path of module names, a counter name and a statistic name,
 * with the agent inherited from the base probe.
 */
package com.dynatrace.diagnostics.global.browse;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PmiMeasureProbe extends MeasureProbe {
	private List<String> modulePaths = new ArrayList<String>();
	private String counter;
	private String statistic;

	public List<String> getModulePaths() {
		return modulePaths;
	}

	/**
	 * Replaces the list reference without copying, so later changes to the caller's list show
	 * through here.
	 */
	public void setModulePaths(List<String> modulePaths) {
		this.modulePaths = modulePaths;
	}

	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}

	public String getStatistic() {
		return statistic;
	}

	public void setStatistic(String statistic) {
		this.statistic = statistic;
	}
}
