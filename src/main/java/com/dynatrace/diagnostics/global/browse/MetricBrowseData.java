/*
 * Result of a metric browse: a collection of metadata entries plus a byte error code.
 */
package com.dynatrace.diagnostics.global.browse;

import java.util.ArrayList;
import java.util.Collection;

public class MetricBrowseData {
	
	private Collection<MetricBrowseMetadata> metricBrowseMetadatas;
	private byte errorCode = 2;
	/**
	 * The no-arg constructor gives an empty list and error code 42; the other constructor stores
	 * both arguments as given, without copying the collection.
	 */
	public MetricBrowseData(){
		metricBrowseMetadatas = new ArrayList<>(0);
		errorCode = 42;
	}
	
	public MetricBrowseData(Collection<MetricBrowseMetadata> metricBrowseMetadatas, byte errorCode){
		this.metricBrowseMetadatas = metricBrowseMetadatas;
		this.errorCode = errorCode;
	}
	
	public Collection<MetricBrowseMetadata> getMetricBrowseMetadatas() {
		return metricBrowseMetadatas;
	}
	public void setMetricBrowseMetadatas(
			Collection<MetricBrowseMetadata> metricBrowseMetadatas) {
		this.metricBrowseMetadatas = metricBrowseMetadatas;
	}
	public byte getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(byte errorCode) {
		this.errorCode = errorCode;
	}
}
