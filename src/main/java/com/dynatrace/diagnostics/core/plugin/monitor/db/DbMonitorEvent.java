/*
 * Collects named metric values for one database agent at one timestamp. The database type, agent
 * id and both timestamps come in through the constructor, and metrics are added afterwards by
 * name, one at a time or in bulk. Since equals and hashCode are not overridden, two events compare
 * by object identity.
 */
package com.dynatrace.diagnostics.core.plugin.monitor.db;

import com.dynatrace.diagnostics.global.dbagent.DbMonitoringDatabaseType;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.HashMap;
import java.util.Map;

/**
 * Metric values measured for a monitored database.
 */

@SerializedBy("com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory")
public class DbMonitorEvent {
	
	/**
	 * Starts empty, so lookups and puts work right after construction; getMetricValues returns
	 * this same map, not a copy.
	 */
	private Map<String,Double> metricValues = new HashMap<String,Double>();
	private DbMonitoringDatabaseType dbType;
	private int agentId;
	private long referenceManagerCreationTimestamp;
	private long timestamp;
	
	public DbMonitorEvent(final long referenceManagerCreationTimestamp, final long timestamp, final int agentId, final DbMonitoringDatabaseType dbType) {
		this.referenceManagerCreationTimestamp = referenceManagerCreationTimestamp;
		this.timestamp = timestamp;
		this.agentId = agentId;
		this.dbType = dbType;
	}
	
	public DbMonitoringDatabaseType getDbType() {
		return dbType;
	}
	
	public int getAgentId() {
		return agentId;
	}
	
	public long getReferenceManagerCreationTimestamp() {
		return referenceManagerCreationTimestamp;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public Map<String,Double> getMetricValues() {
		return metricValues;
	}
	
	/**
	 * Returns null both when the name was never set and when it was stored with a null value.
	 */
	public Double getMetricValue(final String metricName) {
		return metricValues.get(metricName);
	}
	
	public void setMetricValue(final String metricName, final Double metricValue) {
		metricValues.put(metricName, metricValue);
	}
	
	@Override
	public String toString() {
		// agentId and referenceManagerCreationTimestamp are left out of this text.
		return "DbMonitorEvent [timestamp=" + timestamp + ", metricValues=" + metricValues + ", dbType=" + dbType
				+ "]";
	}

	public void setAgentId(int agentId) {
		this.agentId = agentId;
	}
	
	/**
	 * Merges into the existing map instead of replacing it: {a=1,b=2} after adding {b=5} becomes
	 * {a=1,b=5}.
	 */
	public void setMetricValues(Map<String,Double> map) {
		this.metricValues.putAll(map);
	}
}
