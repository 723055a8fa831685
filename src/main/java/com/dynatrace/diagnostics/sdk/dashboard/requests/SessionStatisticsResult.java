/*
 * Holds the session statistics from a request: the PurePath count, the truncated PurePath count
 * and the per-API usage list, each filled through its setter; the annotation names the factory
 * that serializes it.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collections;
import java.util.List;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class SessionStatisticsResult {
	
	private int purepathCount;
	private int truncatedPurepathCount;
	private List<ApiUsageStatistic> apiStatistics;

	public int getPurepathCount() {
		return purepathCount;
	}

	public void setPurepathCount(int purepathCount) {
		this.purepathCount = purepathCount;
	}

	public void setApiStatistics(List<ApiUsageStatistic> apiStatistics) {
		this.apiStatistics = apiStatistics;
	}
	
	public List<ApiUsageStatistic> getApiStatistics() {
		// An unset list is returned as an empty, immutable list, so callers can loop over it
		// without a null check.
		if (apiStatistics == null) {
			return Collections.emptyList();
		}
		return apiStatistics;
	}

	public int getTruncatedPurepathCount() {
		return truncatedPurepathCount;
	}

	public void setTruncatedPurepathCount(int truncatedPurepathCount) {
		this.truncatedPurepathCount = truncatedPurepathCount;
	}

}
