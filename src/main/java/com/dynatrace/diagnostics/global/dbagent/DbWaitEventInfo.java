/*
 * Carries totals for one database wait event, the summed wait time and the number of waits, as a
 * serializable live item. Its public fields are filled either by the four-argument constructor or
 * directly after the no-argument one.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory")
public class DbWaitEventInfo implements DbLiveItem {

	/**
	 * Leaves both names null and both totals zero until they are assigned.
	 */
	public DbWaitEventInfo() {}

	public DbWaitEventInfo(String eventName, String eventClass, double totalWaitTime, long totalWaits) {
		super();
		this.eventName = eventName;
		this.eventClass = eventClass;
		this.totalWaitTime = totalWaitTime;
		this.totalWaits = totalWaits;
	}
	@Override public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("DbWaitEventInfo");
		sb.append(" [eventName=").append(this.eventName);
		sb.append(", eventClass=").append(this.eventClass);
		sb.append(", totalWaitTime=").append(this.totalWaitTime);
		sb.append(", totalWaits=").append(this.totalWaits);
		sb.append("]");
		return sb.toString();
	}

	public String eventName;
	public String eventClass;
	public double totalWaitTime;
	public long totalWaits;

}
