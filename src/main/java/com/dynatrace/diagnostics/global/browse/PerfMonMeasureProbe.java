/*
 * Probe that names a performance counter by its object, its counter and its instance, with the
 * agent inherited from the base probe.
 */
package com.dynatrace.diagnostics.global.browse;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PerfMonMeasureProbe extends MeasureProbe {
	private String performanceObject;
	private String performanceCounter;
	/**
	 * Plain field with no validation; it stays null until setInstance is called.
	 */
	private String instance;
	
	
	public String getPerformanceObject() {
		return performanceObject;
	}
	public void setPerformanceObject(String performanceObject) {
		this.performanceObject = performanceObject;
	}
	public String getPerformanceCounter() {
		return performanceCounter;
	}
	public void setPerformanceCounter(String performanceCounter) {
		this.performanceCounter = performanceCounter;
	}
	public String getInstance() {
		return instance;
	}
	public void setInstance(String instance) {
		this.instance = instance;
	}
	
	
}
