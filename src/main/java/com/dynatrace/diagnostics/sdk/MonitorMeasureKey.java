/*
 * Map key for one dynamic measure, made of its reference measure's runtime id and a property map.
 * equals and hashCode combine both, and a null map equals only another null map.
 */
package com.dynatrace.diagnostics.sdk;

import java.util.Map;

public class MonitorMeasureKey {

	private int measureRuntimeId;
	/**
	 * Held by reference, so changing the map after the key is stored in a hash map makes that
	 * entry unreachable by lookup.
	 */
	private Map<String, Object> tags;

	public MonitorMeasureKey() {
		// For unmarshalling
	}

	public MonitorMeasureKey(int measureRuntimeId, Map<String, Object> tags) {
		this.measureRuntimeId = measureRuntimeId;
		this.tags = tags;
	}

	public int getMeasureRuntimeId() {
		return measureRuntimeId;
	}

	public Map<String, Object> getTags() {
		return tags;
	}

	public void setMeasureRuntimeId(int measureRuntimeId) {
		this.measureRuntimeId = measureRuntimeId;
	}

	public void setTags(Map<String, Object> tags) {
		this.tags = tags;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MonitorMeasureKey that = (MonitorMeasureKey) o;

		if (measureRuntimeId != that.measureRuntimeId) {
			return false;
		}
		if (tags != null ? !tags.equals(that.tags) : that.tags != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// For example, runtime id 2 with null tags gives 31 * 2 + 0 = 62.
		int result = measureRuntimeId;
		result = 31 * result + (tags != null ? tags.hashCode() : 0);
		return result;
	}
}
