/*
 * Carries one batch of monitor measurements for a collector, together with the profile, schedule,
 * host and timing values that identify it. Every value is set in the constructor and is only read
 * back through getters. equals and hashCode define identity over the profile id, collector name
 * and host, host runtime id, timestamp and measurement map. Two events that differ only in
 * schedule id or reference-manager timestamp therefore count as equal.
 */
package com.dynatrace.diagnostics.core.plugin.monitor;

import com.dynatrace.diagnostics.sdk.MonitorMeasureKey;
import com.dynatrace.diagnostics.sdk.agent.shared.TypedMeasureValue;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Map;

/**
 * Monitor data reported for a collector. Consists of:
 * <ul>
 * <li>systemProfileId - the id of the system profile
 * <li>monitorScheduleId - the id of the monitor schedule
 * <li>collectorName - name of the collector
 * <li>collectorHost - host of the collector
 * <li>hostRuntimeId - the runtime id of the host
 * <li>measurements - the measured values, keyed by
 * {@link com.dynatrace.diagnostics.sdk.MonitorMeasureKey}
 * <li>timestamp and referenceManagerCreationTimestamp
 * </ul>
 * <p>
 * The {@link MonitorEvent} offers no setters.
 */
@SerializedBy("com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory")
public class MonitorEvent {

	private final String systemProfileId;

	private final String monitorScheduleId;

	private final String collectorName;

	private final String collectorHost;

	private final int hostRuntimeId;

	private final long timestamp;

	private final long referenceManagerCreationTimestamp;

	/**
	 * Unlike the other fields this one is not final, and it is held by reference: the constructor
	 * stores the caller's map and getMeasurements hands back that same instance. Changes made to
	 * that map through either side alter this event's equals and hashCode results.
	 */
	private Map<MonitorMeasureKey, TypedMeasureValue> measurements;

	public MonitorEvent(String systemProfileId, String monitorScheduleId, String collectorName, String collectorHost,
			Map<MonitorMeasureKey, TypedMeasureValue> measurements, int hostRuntimeId, long timestamp, long referenceManagerCreationTimestamp) {
		this.systemProfileId = systemProfileId;
		this.monitorScheduleId = monitorScheduleId;
		this.collectorName = collectorName;
		this.collectorHost = collectorHost;
		this.measurements = measurements;
		this.hostRuntimeId = hostRuntimeId;
		this.timestamp = timestamp;
		this.referenceManagerCreationTimestamp = referenceManagerCreationTimestamp;
	}

	public String getSystemProfileId() {
		return systemProfileId;
	}

	public String getCollectorName() {
		return collectorName;
	}

	public String getCollectorHost() {
		return collectorHost;
	}

	public Map<MonitorMeasureKey, TypedMeasureValue> getMeasurements() {
		return measurements;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getHostRuntimeId() {
		return hostRuntimeId;
	}

	public String getMonitorScheduleId() {
		return monitorScheduleId;
	}
	
	public long getReferenceManagerCreationTimestamp() {
		return referenceManagerCreationTimestamp;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain MonitorEvent, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) return false;

		MonitorEvent event = (MonitorEvent) o;

		// The primitive fields are checked first as cheap early exits; monitorScheduleId and
		// referenceManagerCreationTimestamp are never compared.
		if (hostRuntimeId != event.hostRuntimeId) return false;
		if (timestamp != event.timestamp) return false;
		if (collectorHost != null ? !collectorHost.equals(event.collectorHost) : event.collectorHost != null)
			return false;
		if (collectorName != null ? !collectorName.equals(event.collectorName) : event.collectorName != null)
			return false;
		if (measurements != null ? !measurements.equals(event.measurements) : event.measurements != null) return false;
		if (systemProfileId != null ? !systemProfileId.equals(event.systemProfileId) : event.systemProfileId != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same six fields that equals compares, using 0 for null references, so equal
		// events always hash alike.
		int result = systemProfileId != null ? systemProfileId.hashCode() : 0;
		result = 31 * result + (collectorName != null ? collectorName.hashCode() : 0);
		result = 31 * result + (collectorHost != null ? collectorHost.hashCode() : 0);
		result = 31 * result + hostRuntimeId;
		// Folds the 64-bit timestamp into an int by XOR-ing its high and low halves: for
		// 0x1_00000005 the high half is 1 and the low half is 5, so the result is 4.
		result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
		result = 31 * result + (measurements != null ? measurements.hashCode() : 0);
		return result;
	}

}
